package interceptor

import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/** Sets each of [headers] on every request, computing each value anew per request. */
class HeaderInterceptor(private val headers: Set<Pair<String, suspend () -> String>>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        runBlocking { headers.forEach { (name, value) -> request.header(name, value()) } }
        return chain.proceed(request.build())
    }
}
