/*
 * A click restarts registration through RegisterActivity.callRequestVerify and ignores the dialog
 * and button index it receives.
 */
package app.sec.activity;

import android.content.DialogInterface;

import com.quadenex.artstrongid.RegisterActivity;

public class RetryClickListener implements DialogInterface.OnClickListener {

    public final RegisterActivity activity;

    public RetryClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Registers again from the key pair on.
        RegisterActivity.callRequestVerify(activity);
    }
}
