package app.activity;

import android.view.View;
import android.view.animation.Animation;

import com.quadenex.artstrongid.MainActivity;

/**
 * Hides the activity's custom toast view when an animation ends, so an exit animation plays fully
 * on the visible view before it is set to View.GONE and stops taking layout space.
 */
public class AnimEndHideToastListener implements Animation.AnimationListener {

    public final MainActivity activity;

    public AnimEndHideToastListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nop
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MainActivity.getCustomToastView(activity).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nop
    }
}
