/*
 * Runnable that brings MainActivity to the front: CLEAR_TOP removes activities above an existing
 * instance, and SINGLE_TOP reuses that instance instead of creating a new one.
 */
package app.activity;

import android.content.Intent;

import com.quadenex.artstrongid.MainActivity;

public class RestartMainRunnable implements Runnable {

    public final MainActivity activity;

    public RestartMainRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
