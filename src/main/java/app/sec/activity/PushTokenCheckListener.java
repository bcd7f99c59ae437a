/*
 * Handles the Firebase instance-ID token request for the register screen. It writes a token
 * through CryptoUtils only from a successful task with a non-null result, then hands control back
 * to RegisterActivity.checkPushToken.
 */
package app.sec.activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.quadenex.artstrongid.RegisterActivity;

import core.key.crypto.util.CryptoUtils;

public class PushTokenCheckListener implements OnCompleteListener<InstanceIdResult> {

    public final RegisterActivity activity;

    public PushTokenCheckListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        // Keeps a token it got; with or without one, the check goes on and counts.
        if (task.isSuccessful() && task.getResult() != null) {
            CryptoUtils.setPushToken(activity, task.getResult().getToken());
        }
        RegisterActivity.checkPushToken(activity);
    }
}
