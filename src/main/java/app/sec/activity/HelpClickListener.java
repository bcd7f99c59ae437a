/*
 * A click opens the help address from the string resources with an ACTION_VIEW intent, so the
 * system picks the app that handles that URI.
 */
package app.sec.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quadenex.artstrongid.AboutActivity;
import com.quadenex.artstrongid.sec.R;

public class HelpClickListener implements View.OnClickListener {

    public final AboutActivity activity;

    public HelpClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.help_url))));
    }
}
