/*
 * Click listener that opens SelectWayActivity for a result from the given MainActivity each time
 * the bound view is tapped; the result comes back to that activity's onActivityResult.
 */
package app.activity;

import android.content.Intent;
import android.view.View;

import com.quadenex.artstrongid.MainActivity;
import com.quadenex.artstrongid.SelectWayActivity;

public class StartSelectWayClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public StartSelectWayClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectWayActivity.class);
        // REQ_SELECT_WAY identifies the select-way result, separate from REQ_REGISTER.
        activity.startActivityForResult(intent, MainActivity.REQ_SELECT_WAY);
    }
}
