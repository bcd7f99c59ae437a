/*
 * Declares three Retrofit POST endpoints whose paths resolve against ApiClient's base URL because
 * they lack a leading slash. Each takes a ready-made body, such as one from
 * ApiClient.createJsonBody, and returns an unexecuted Call.
 */
package app.api;

import com.quadenex.artstrongid.data.ResponseBase;
import com.quadenex.artstrongid.data.ResponseVerify;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("AppApiV2/Register/Enroll")
    retrofit2.Call<ResponseBase> postPushToken(@Body RequestBody body);

    @POST("AppApiV2/Register/Verify")
    retrofit2.Call<ResponseVerify> postCredential(@Body RequestBody body);

    @POST("AppApiV2/Push/Validate")
    retrofit2.Call<ResponseBase> postAuthResult(@Body RequestBody body);
}
