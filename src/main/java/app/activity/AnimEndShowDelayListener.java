/*
 * Makes the custom toast view visible when its entry animation ends, then schedules a
 * DelayedCallback that hides it again, so the toast stays up for a fixed time.
 */
package app.activity;

import android.view.View;
import android.view.animation.Animation;

import com.quadenex.artstrongid.MainActivity;

public class AnimEndShowDelayListener implements Animation.AnimationListener {

    public final MainActivity activity;

    public AnimEndShowDelayListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nop
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MainActivity.getCustomToastView(activity).setVisibility(View.VISIBLE);
        // 1900 ms after the animation ends, DelayedCallback hides the toast through
        // MainActivity.hideCustomToast.
        MainActivity.getDelayHandler(activity).postDelayed(new DelayedCallback(this), 1900L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nop
    }
}
