/*
 * Retries a failed OkHttp call by rewriting the URL from one host in hostPairs to the next and
 * setting the Host header to that host. URLs containing "/ajax.php?gt=" pass through after a
 * single attempt. At the end, any response is returned and a null one becomes an IOException.
 */
package app.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HostFallbackInterceptor implements Interceptor
{
    /**
     * Ordered fallback chain in which each entry is replaced by the one after it. maxRetries also
     * bounds indexing here, so it must hold at least maxRetries entries.
     */
    public String[] hostPairs;
    /**
     * Host header for retries. It keeps its previous value when no entry matches the URL.
     */
    public String currentHost;
    public int maxRetries;

    @Override
    public final Response intercept(final Interceptor.Chain realInterceptorChain) throws IOException {
        final Request request = realInterceptorChain.request();
        Response response = null;
        Exception failure = null;
        try {
            response = realInterceptorChain.proceed(request);
        }
        catch (Exception ex) { failure = ex; }
        String url = request.url().toString();
        // For these URLs the first result is returned unchanged with no retry; a failure is an
        // IOException.
        if (url.contains("/ajax.php?gt=")) {
            if (response == null) {
                throw new IOException(failure);
            }
            return response;
        }
        int hostIndex = 0;
        int attempt = 0;
        while (true) {
            // Stops at the first response that is successful, or after maxRetries extra attempts.
            if (response != null && response.isSuccessful()) {
                break;
            }
            if (attempt >= this.maxRetries) {
                break;
            }
            // Swap the first matching host for the one that follows it.
            while (hostIndex < this.maxRetries) {
                // The second test keeps hostIndex + 1 in range. For example, with {a, b, c} and
                // maxRetries 3, a becomes b and then c; c is never replaced, so later retries
                // repeat c.
                if (url.contains(this.hostPairs[hostIndex]) && hostIndex < this.maxRetries - 1) {
                    url = url.replace(this.hostPairs[hostIndex], this.hostPairs[hostIndex + 1]);
                    final String nextHost = this.hostPairs[hostIndex + 1];
                    final int slashIndex = nextHost.indexOf("/");
                    String currentHost = nextHost;
                    if (slashIndex > 0) {
                        // Any path after the first slash is dropped from the Host header value.
                        currentHost = nextHost.substring(0, slashIndex);
                    }
                    this.currentHost = currentHost;
                    break;
                }
                ++hostIndex;
            }
            final Request.Builder builder = request.newBuilder();
            builder.header("Host", this.currentHost);
            builder.url(url);
            final Request retryRequest = builder.build();
            ++attempt;
            // Scanning restarts from the first entry, so each retry moves one more step along the
            // chain.
            hostIndex = 0;
            // Closing the failed response frees its connection before the next attempt.
            if (response != null) response.close();
            response = null;
            try {
                response = realInterceptorChain.proceed(retryRequest);
            }
            catch (Exception ex2) { failure = ex2; }
        }
        if (response == null) {
            throw new IOException(failure);
        }
        return response;
    }
}
