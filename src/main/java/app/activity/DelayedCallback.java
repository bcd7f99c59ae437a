/*
 * Runnable posted by AnimEndShowDelayListener that hides the custom toast, reaching the activity
 * through the listener it holds.
 */
package app.activity;

import com.quadenex.artstrongid.MainActivity;

public class DelayedCallback implements Runnable {

    public final AnimEndShowDelayListener parent;

    public DelayedCallback(AnimEndShowDelayListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MainActivity.hideCustomToast(parent.activity);
    }
}
