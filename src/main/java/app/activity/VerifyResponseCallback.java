/*
 * Retrofit callback for the verify request during registration: with a usable body it stores the
 * response, tags it with the credential id and starts the push-token check; any other outcome
 * shows a retry dialog.
 */
package app.activity;

import app.api.ApiClient;
import com.quadenex.artstrongid.RegisterActivity;
import com.quadenex.artstrongid.data.ResponseVerify;
import com.quadenex.artstrongid.sec.R;

import retrofit2.Response;

public class VerifyResponseCallback implements retrofit2.Callback<ResponseVerify> {

    public final RegisterActivity activity;
    public final String credId;

    public VerifyResponseCallback(RegisterActivity activity, String credId) {
        this.activity = activity;
        this.credId = credId;
    }

    @Override
    public void onResponse(retrofit2.Call<ResponseVerify> call, Response<ResponseVerify> response) {
        activity.showProgress(false);
        if (ApiClient.isSuccessful(response)) {
            ResponseVerify data = response.body();
            if (data != null) {
                RegisterActivity.setVerifyResponse(activity, data);
                // The credential id given at construction overwrites the stored response's credId.
                RegisterActivity.getVerifyResponse(activity).credId = credId;

                // The counter is reset to 0 first, so each successful verify starts the push-token
                // check from scratch.
                RegisterActivity.setPushTokenCheckCount(activity, 0);
                RegisterActivity.checkPushToken(activity);
            } else {
                // A successful response with no body gets 1001 appended to the retry message.
                String errmsg = activity.getString(R.string.register_retry_alert) + "(1001)";
                RegisterActivity.showRetryDialog(activity, errmsg);
            }
        } else {
            // Otherwise the HTTP status code is appended; a 500 response, for example, gives the
            // retry message followed by "(500)".
            String errmsg = activity.getString(R.string.register_retry_alert) + "(" + response.raw().code() + ")";
            RegisterActivity.showRetryDialog(activity, errmsg);
        }
    }

    @Override
    public void onFailure(retrofit2.Call<ResponseVerify> call, Throwable t) {
        activity.showProgress(false);
        // A network failure shows the retry message with no code.
        RegisterActivity.showRetryDialog(activity, activity.getString(R.string.register_retry_alert));
    }
}
