/*
 * Builds and holds one shared Retrofit setup for the server API in public static fields. The
 * static initializer prepares a Retrofit builder (Gson converter, RxJava2 call adapter) and an
 * OkHttp builder with timeouts. On its first call, getApiService attaches the header and logging
 * interceptors, builds the client and rebuilds retrofit. If applyDebugBaseUrl runs earlier with a
 * stored URL, it does the same work against that URL instead.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    public static String baseUrl = "https://api.server.example/";

    public static Retrofit retrofit;
    public static Retrofit.Builder retrofitBuilder;
    public static GsonConverterFactory jsonConverterFactory;
    public static OkHttpClient.Builder okHttpBuilder;
    public static HttpLoggingInterceptor loggingInterceptor;
    public static Interceptor headerInterceptor;

    static {
        Gson gson = new Gson();
        jsonConverterFactory = GsonConverterFactory.create(gson);
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
        builder.addCallAdapterFactory(callAdapterFactory);
        builder.addConverterFactory(jsonConverterFactory);
        retrofitBuilder = builder;
        okHttpBuilder = new OkHttpClient.Builder();
        // The first timeout is 30 seconds and the next two are 10 seconds each; every value goes
        // through Util.checkDuration under the name "timeout".
        okHttpBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(10L, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(10L, TimeUnit.SECONDS);

        // No client is set yet, so Retrofit falls back to a default OkHttpClient that lacks the
        // timeouts and interceptors above. getApiService or applyDebugBaseUrl later replaces this
        // instance.
        retrofit = retrofitBuilder.build();
        headerInterceptor = new RequestInterceptor();

        loggingInterceptor = new HttpLoggingInterceptor();
        // The level is fixed at NONE, so logging stays off.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
    }

    public static void applyDebugBaseUrl(Context context) {
        SharedPreferences preference = context.getSharedPreferences("artStrongIdSec",
                Context.MODE_PRIVATE);

        String baseUrlForDebug = preference.getString("baseUrlForDebug", "");
        // A missing or empty preference leaves baseUrl and retrofit untouched. Retrofit rejects a
        // stored value with IllegalArgumentException if it is not a valid HTTP URL or its path
        // does not end in '/'.
        if (!TextUtils.isEmpty(baseUrlForDebug)) {
            baseUrl = baseUrlForDebug;
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);
            RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
            builder.addCallAdapterFactory(callAdapterFactory);
            builder.addConverterFactory(jsonConverterFactory);
            retrofitBuilder = builder;
            // The two interceptors are always added as a pair, so finding the logging one means
            // both are present; this keeps repeated calls from stacking duplicates. The header
            // interceptor runs before logging because OkHttp runs application interceptors in the
            // order they were added.
            if (!okHttpBuilder.interceptors().contains(loggingInterceptor)) {
                okHttpBuilder.addInterceptor(headerInterceptor);
                okHttpBuilder.addInterceptor(loggingInterceptor);
            }
            retrofitBuilder.client(okHttpBuilder.build());
            retrofit = retrofitBuilder.build();
        }
    }

    public static ApiService getApiService() {
        // If applyDebugBaseUrl already added the interceptors, this branch is skipped and the
        // retrofit built for the debug URL is reused.
        if (!okHttpBuilder.interceptors().contains(loggingInterceptor)) {
            okHttpBuilder.addInterceptor(headerInterceptor);
            okHttpBuilder.addInterceptor(loggingInterceptor);

            retrofitBuilder.client(okHttpBuilder.build());
            retrofit = retrofitBuilder.build();
        }
        // Each call returns a new proxy, but every proxy uses the current retrofit.
        return retrofit.create(ApiService.class);
    }

    /**
     * Retrofit counts codes 200 through 299 as successful, so a 304, for example, returns false.
     */
    public static boolean isSuccessful(Response<?> response) {
        return response.isSuccessful();
    }

    public static RequestBody createJsonBody(String json) {
        MediaType mediaType = MediaType.parse("application/json");
        // The literal media type never carries a charset, so OkHttp appends "; charset=utf-8" and
        // encodes with UTF-8.
        return RequestBody.create(mediaType, json);
    }
}
