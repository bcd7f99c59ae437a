package com.github.guilhe.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Stand-in for the com.github.guilhe circular progress view, which no registry here serves: a plain
 * View that keeps its progress and draws it as an arc, with only the members the app calls.
 */
public class CircularProgressView extends View {

    // The app scales 30 seconds by 100.
    private static final int MAX = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator = new ValueAnimator();
    private int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        paint.setColor(Color.parseColor("#1565C0"));
    }

    public void setProgress(int progress) {
        animator.cancel();
        this.progress = progress;
        invalidate();
    }

    /**
     * Moves to the progress over a second when animated.
     */
    public void setProgress(int progress, boolean animate) {
        if (!animate) {
            setProgress(progress);
            return;
        }
        animator.cancel();
        animator.setIntValues(this.progress, progress);
        animator.setDuration(1000);
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(animation -> {
            this.progress = (Integer) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90f, 360f * progress / MAX, false, paint);
    }
}
