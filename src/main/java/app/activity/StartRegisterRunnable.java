/*
 * Runnable that launches RegisterActivity with startActivityForResult from the given MainActivity,
 * so the launch can be posted to a handler rather than made inline.
 */
package app.activity;

import android.content.Intent;

import com.quadenex.artstrongid.MainActivity;
import com.quadenex.artstrongid.RegisterActivity;

public class StartRegisterRunnable implements Runnable {

    public final MainActivity activity;

    public StartRegisterRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, RegisterActivity.class);
        // REQ_REGISTER lets the activity tell the registration result apart in
        // onActivityResult.
        activity.startActivityForResult(intent, MainActivity.REQ_REGISTER);
    }
}
