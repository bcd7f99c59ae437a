/*
 * Acts for the top bar's left button. With isBack it finishes the activity. Otherwise it opens
 * AboutActivity for a result under MainActivity.REQ_MORE, so the result comes back to whichever
 * activity owns the bar.
 */
package app.sec.activity;

import android.content.Intent;
import android.view.View;

import com.quadenex.artstrongid.AboutActivity;
import com.quadenex.artstrongid.MainActivity;

public class TopBarClickListener implements View.OnClickListener {

    public final BaseActivity activity;
    public final boolean isBack;

    public TopBarClickListener(BaseActivity activity, boolean isBack) {
        this.activity = activity;
        this.isBack = isBack;
    }

    @Override
    public void onClick(View v) {
        if (isBack) {
            activity.finish();
        } else {
            // REQ_MORE is handled by MainActivity and RegisterActivity.
            activity.startActivityForResult(new Intent(activity, AboutActivity.class), MainActivity.REQ_MORE);
        }
    }
}
