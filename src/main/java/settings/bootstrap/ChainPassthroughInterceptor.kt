/*
 * Passes each request down the OkHttp chain unchanged and returns the response the chain gives
 * back.
 */
package settings.bootstrap

import okhttp3.Interceptor
import okhttp3.Response

internal class ChainPassthroughInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
