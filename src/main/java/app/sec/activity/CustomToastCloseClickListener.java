/*
 * A click hides MainActivity's custom toast through its static hideCustomToast, using the activity
 * given at construction.
 */
package app.sec.activity;

import android.view.View;

import com.quadenex.artstrongid.MainActivity;

public class CustomToastCloseClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public CustomToastCloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.hideCustomToast(activity);
    }
}
