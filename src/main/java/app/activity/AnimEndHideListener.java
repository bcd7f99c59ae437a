/*
 * Hides the activity's normal certify layout when an animation ends, so the view stays on screen
 * while the animation plays and is set to View.GONE, dropping out of layout, only afterwards.
 */
package app.activity;

import android.view.View;
import android.view.animation.Animation;

import com.quadenex.artstrongid.MainActivity;

public class AnimEndHideListener implements Animation.AnimationListener {

    public final MainActivity activity;

    public AnimEndHideListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nop
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MainActivity.getNormalCertifyLayout(activity).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nop
    }
}
