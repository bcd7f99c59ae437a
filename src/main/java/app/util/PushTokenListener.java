/*
 * Receives the result of a Firebase instance-ID token task and stores the token through
 * CryptoUtils.setPushToken, using the context given at construction. A failed task or a null
 * result is dropped with no retry.
 */
package app.util;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import core.key.crypto.util.CryptoUtils;

public final class PushTokenListener implements OnCompleteListener<InstanceIdResult> {
    public final Context context;

    public PushTokenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        // The isSuccessful check comes first because getResult throws on a failed task.
        if (!task.isSuccessful() || task.getResult() == null) {
            return;
        }

        String pushToken = task.getResult().getToken();
        CryptoUtils.setPushToken(context, pushToken);
    }
}
