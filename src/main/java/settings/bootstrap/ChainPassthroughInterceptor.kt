package settings.bootstrap

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

/**
 * Forwards the request unchanged and adds no behaviour of its own.
 */
internal class ChainPassthroughInterceptor : Interceptor {
    override fun intercept(chain: RealInterceptorChain): Response = chain.proceed(chain.request)
}
