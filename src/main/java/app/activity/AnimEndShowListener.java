/*
 * Sets the normal certify layout to View.VISIBLE when an animation ends; it pairs with
 * AnimEndHideListener, which sets the same layout to GONE at the end of another animation.
 */
package app.activity;

import android.view.View;
import android.view.animation.Animation;

import com.quadenex.artstrongid.MainActivity;

public class AnimEndShowListener implements Animation.AnimationListener {

    public final MainActivity activity;

    public AnimEndShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nop
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MainActivity.getNormalCertifyLayout(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nop
    }
}
