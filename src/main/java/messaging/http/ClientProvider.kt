/*
 * Builds one of two objects from one injected provider, chosen by id: a Moshi converter factory
 * for 0, an OkHttp client for any other value. The client gets a header interceptor built from
 * header-name and suspend-lambda pairs, then the logging interceptor that the HeaderFactory
 * carries.
 */
package messaging.http

import com.squareup.moshi.Moshi
import interceptor.HeaderInterceptor
import okhttp3.OkHttpClient
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Provides the Moshi converter factory when [id] is 0, otherwise the OkHttp client.
 */
internal class ClientProvider(
    private val module: Any,
    private val provider: fh.Provider,
    private val id: Int
) : tf.ProviderFactory {

    override fun get(): Any {
        return when (id) {
            0 -> {
                // The cast throws ClassCastException unless the provider yields a Moshi.
                val moshi = provider.get() as Moshi
                MoshiConverterFactory.create(moshi)
            }
            else -> {
                val headerFactory = provider.get() as HeaderFactory

                OkHttpClient.Builder().apply {
                    setOf<Pair<String, suspend () -> String>>(
                        "Accept" to AcceptLambda(),
                        "Content-Type" to ContentTypeLambda(),
                        "Accept-Language" to AcceptLanguageLambda(headerFactory),
                        "User-Agent" to UserAgentLambda(),
                        "X-Zendesk-Client" to ClientLambda(),
                        "X-Zendesk-Client-Version" to ClientVersionLambda()
                    )
                        .let(::HeaderInterceptor)
                        .run(interceptors()::add)

                    // Added after the header interceptor, so it runs later in the chain.
                    interceptors().add(headerFactory.loggingInterceptor)
                }.build()
            }
        }
    }
}
