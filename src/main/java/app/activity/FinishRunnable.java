/*
 * Runnable that finishes the given MainActivity when run, so closing the screen can be posted to a
 * handler.
 */
package app.activity;

import com.quadenex.artstrongid.MainActivity;

public class FinishRunnable implements Runnable {

    public final MainActivity activity;

    public FinishRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
