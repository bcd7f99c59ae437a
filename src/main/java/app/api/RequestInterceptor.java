package app.api;

import g.B;
import g.J;
import g.N;
import g.a.c.g_2;

import java.io.IOException;

/**
 * Added to the client's interceptors in ApiClient ahead of the logging interceptor.
 */
public final class RequestInterceptor implements B {
    // Rebuilds the current request and passes it on down the chain.
    @Override
    public N a(B.a_2 chain) throws IOException {
        // Casting to g_2 requires the chain passed in to be that concrete type; any other chain
        // throws ClassCastException.
        J request = ((g_2) chain).f.c().a();
        return ((g_2) chain).a(request, ((g_2) chain).b, ((g_2) chain).c_4, ((g_2) chain).d);
    }
}
