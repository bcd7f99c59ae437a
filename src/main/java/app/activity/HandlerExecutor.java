/*
 * Executor that posts each submitted task to the activity's auth handler, so tasks run on that
 * handler's thread, not the caller's.
 */
package app.activity;

import com.quadenex.artstrongid.MainActivity;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {

    public final MainActivity activity;

    public HandlerExecutor(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Runnable command) {
        MainActivity.getAuthHandler(activity).post(command);
    }
}
