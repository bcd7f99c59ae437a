package app.api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Added to the client's interceptors in ApiClient ahead of the logging interceptor.
 */
public final class RequestInterceptor implements Interceptor {
    // Rebuilds the current request and passes it on down the chain.
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request().newBuilder().build();
        return chain.proceed(request);
    }
}
