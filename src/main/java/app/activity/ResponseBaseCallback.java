/*
 * Retrofit callback for a MainActivity request returning ResponseBase: it hides the progress
 * indicator, reports the result to the user, then calls finishIntroDelayed on both success and
 * failure.
 */
package app.activity;

import android.widget.Toast;

import app.api.ApiClient;
import com.quadenex.artstrongid.MainActivity;
import com.quadenex.artstrongid.data.ResponseBase;

import retrofit2.Response;

public class ResponseBaseCallback implements retrofit2.Callback<ResponseBase> {

    public final MainActivity activity;

    public ResponseBaseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<ResponseBase> call, Response<ResponseBase> response) {
        activity.showProgress(false);
        if (ApiClient.isSuccessful(response)) {
            ResponseBase data = response.body();
            if (data != null) {
                // Code 200 in the body counts as success and shows a plain Toast; any other code
                // shows the server message in the custom toast instead.
                if (data.code == 200) {
                    Toast.makeText(activity, data.message, Toast.LENGTH_SHORT).show();
                } else {
                    MainActivity.showCustomToast(activity, data.message);
                }
            } else {
                Toast.makeText(activity, "Invalid data", Toast.LENGTH_SHORT).show();
            }
        } else {
            // For a non-successful HTTP response, the status message from the raw response is
            // shown.
            MainActivity.showCustomToast(activity, response.raw().message());
        }
        MainActivity.finishIntroDelayed(activity);
    }

    @Override
    public void onFailure(retrofit2.Call<ResponseBase> call, Throwable t) {
        activity.showProgress(false);
        // A network or conversion failure shows the throwable's localized message.
        Toast.makeText(activity, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        MainActivity.finishIntroDelayed(activity);
    }
}
