package app.http

import okhttp3.CookieJar
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object ApiClient {

    val client: OkHttpClient = OkHttpClient().newBuilder()
        .addInterceptor(
            HostFallbackInterceptor().apply {
                val hosts = Endpoints.hosts
                hostPairs = hosts
                // Retries are capped at the number of configured hosts.
                maxRetries = hosts.size
            }
        )
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .cookieJar(CookieJar.NO_COOKIES)
        .build()
}
