package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import c.d.c.p;

import g.B;
import g.C;
import g.F;
import g.M;
import g.a.e_2;

import j.J;
import j.L;
import j.P;
import j.a.a.h_2;
import j.j_2;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    public static String baseUrl = "https://api.server.example/";

    public static L retrofit;
    public static L.a_2 retrofitBuilder;
    public static j.b.a.a_2 jsonConverterFactory;
    public static F.a_2 okHttpBuilder;
    public static g.b.a_2 loggingInterceptor;
    public static B headerInterceptor;

    static {
        p gson = new p();
        jsonConverterFactory = new j.b.a.a_2(gson);
        L.a_2 builder = new L.a_2();
        builder.a(baseUrl);
        h_2 callAdapterFactory = new h_2(null, false);
        List<j.c_2.a_2> callAdapterFactories = builder.e;
        P.a(callAdapterFactory, "factory == null");
        callAdapterFactories.add(callAdapterFactory);
        List<j_2.a_2> converterFactories = builder.d;
        P.a(jsonConverterFactory, "factory == null");
        converterFactories.add(jsonConverterFactory);
        retrofitBuilder = builder;
        okHttpBuilder = new F.a_2();
        // The first timeout is 30 seconds and the next two are 10 seconds each; every value goes
        // through e_2.a under the name "timeout".
        okHttpBuilder.y = e_2.a("timeout", 30L, TimeUnit.SECONDS);
        okHttpBuilder.z = e_2.a("timeout", 10L, TimeUnit.SECONDS);
        okHttpBuilder.A = e_2.a("timeout", 10L, TimeUnit.SECONDS);

        // This first instance is built before any client is attached, so getApiService rebuilds it
        // before first use.
        retrofit = retrofitBuilder.a();
        headerInterceptor = new RequestInterceptor();

        loggingInterceptor = new g.b.a_2();
        // The level is fixed at NONE, so the null check below can never fire and logging stays
        // off.
        g.b.a_2.a_3 level = g.b.a_2.a_3.NONE;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        loggingInterceptor.c_4 = level;
    }

    /**
     * Takes effect only when the private "artStrongIdSec" preferences hold a non-empty
     * "baseUrlForDebug"; otherwise the static setup is left untouched.
     */
    public static void applyDebugBaseUrl(Context context) {
        SharedPreferences preference = context.getSharedPreferences("artStrongIdSec",
                Context.MODE_PRIVATE);

        String baseUrlForDebug = preference.getString("baseUrlForDebug", "");
        if (!TextUtils.isEmpty(baseUrlForDebug)) {
            baseUrl = baseUrlForDebug;
            L.a_2 builder = new L.a_2();
            builder.a(baseUrl);
            h_2 callAdapterFactory = new h_2(null, false);
            List<j.c_2.a_2> callAdapterFactories = builder.e;
            P.a(callAdapterFactory, "factory == null");
            callAdapterFactories.add(callAdapterFactory);
            List<j_2.a_2> converterFactories = builder.d;
            // Reuses the shared converter factory, so the rebuilt client parses JSON with the same
            // gson instance.
            P.a(jsonConverterFactory, "factory == null");
            converterFactories.add(jsonConverterFactory);
            retrofitBuilder = builder;
            // The presence of the logging interceptor marks both interceptors as already added,
            // which keeps repeated calls from stacking duplicates.
            if (!okHttpBuilder.e.contains(loggingInterceptor)) {
                okHttpBuilder.a(headerInterceptor);
                okHttpBuilder.a(loggingInterceptor);
            }
            retrofitBuilder.a(okHttpBuilder.a());
            retrofit = retrofitBuilder.a();
        }
    }

    public static ApiService getApiService() {
        // Interceptors are attached lazily on the first call, always header first and logging
        // second, followed by a single rebuild.
        if (!okHttpBuilder.b().contains(loggingInterceptor)) {
            okHttpBuilder.a(headerInterceptor);
            okHttpBuilder.a(loggingInterceptor);

            retrofitBuilder.a(okHttpBuilder.a());
            retrofit = retrofitBuilder.a();
        }
        // Every call creates a fresh service proxy from the current retrofit, so a later
        // applyDebugBaseUrl affects only proxies created after it.
        return retrofit.a(ApiService.class);
    }

    public static boolean isSuccessful(J<?> response) {
        return response.a();
    }

    public static M createJsonBody(String json) {
        C mediaType = C.b("application/json");
        Charset charset = e_2.i;
        // The literal media type never carries a charset, so this branch always appends ";
        // charset=utf-8" and encodes with e_2.i.
        if (mediaType != null) {
            charset = mediaType.a((Charset) null);
            if (charset == null) {
                charset = e_2.i;
                mediaType = C.b(mediaType + "; charset=utf-8");
            }
        }
        return M.a(mediaType, json.getBytes(charset));
    }
}
