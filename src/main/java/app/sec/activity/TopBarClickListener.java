package app.sec.activity;

import android.content.Intent;
import android.view.View;

import com.quadenex.artstrongid.AboutActivity;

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
            // Request code 1002 is REQ_MORE, which MainActivity and RegisterActivity handle.
            activity.startActivityForResult(new Intent(activity, AboutActivity.class), 1002);
        }
    }
}
