/*
 * Finishes registration when the server answers the push registration call. On a successful
 * response with a body, the credential ID, OTP key and server public key captured at construction
 * go into MainActivity's service configuration, which is saved, and the register screen closes
 * with RESULT_OK. A successful response without a body, any other status and a transport failure
 * each open the retry dialog with a different suffix.
 */
package app.sec.activity;

import android.app.Activity;

import app.api.ApiClient;
import com.quadenex.artstrongid.MainActivity;
import com.quadenex.artstrongid.RegisterActivity;
import com.quadenex.artstrongid.data.ResponseBase;
import com.quadenex.artstrongid.sec.R;

import retrofit2.Response;

public class PushRegisterCallback implements retrofit2.Callback<ResponseBase> {

    public final RegisterActivity activity;
    public final String credId;
    public final String otpKey;
    public final String serverPublicKey;

    public PushRegisterCallback(RegisterActivity activity, String credId, String otpKey, String serverPublicKey) {
        this.activity = activity;
        this.credId = credId;
        this.otpKey = otpKey;
        this.serverPublicKey = serverPublicKey;
    }

    @Override
    public void onResponse(retrofit2.Call<ResponseBase> call, Response<ResponseBase> response) {
        // Done first, so every branch below, the retry dialogs included, leaves no progress view
        // behind.
        activity.showProgress(false);
        if (ApiClient.isSuccessful(response)) {
            if (response.body() != null) {
                // The credential, its encrypted OTP key and the server's public key are saved.
                MainActivity.serviceConfig.credId = credId;
                MainActivity.serviceConfig.secret = otpKey;
                MainActivity.serviceConfig.serverPublicKey = serverPublicKey;
                // The fields are set before the save, so the stored configuration holds the new
                // credential.
                MainActivity.saveServiceConfig(activity);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                // The fixed suffix (1001) marks a successful status with an empty body, apart from
                // the HTTP codes.
                RegisterActivity.showRetryDialog(activity, activity.getString(R.string.register_retry_alert) + "(1001)");
            }
        } else {
            // Any other status appends the raw HTTP code, for example (500).
            RegisterActivity.showRetryDialog(activity, activity.getString(R.string.register_retry_alert) + "(" + response.raw().code() + ")");
        }
    }

    @Override
    public void onFailure(retrofit2.Call<ResponseBase> call, Throwable t) {
        activity.showProgress(false);
        // A transport failure has no status, so the message carries no code.
        RegisterActivity.showRetryDialog(activity, activity.getString(R.string.register_retry_alert));
    }
}
