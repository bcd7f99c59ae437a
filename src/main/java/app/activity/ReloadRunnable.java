/*
 * Runnable that calls MainActivity.hideIntro for its activity, so hiding the intro can be posted
 * as a task.
 */
package app.activity;

import com.quadenex.artstrongid.MainActivity;

public class ReloadRunnable implements Runnable {

    public final MainActivity activity;

    public ReloadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.hideIntro(activity);
    }
}
