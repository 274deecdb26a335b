/*
 * Collects the Retrofit settings. The base URL goes to the builder at once, while the call factory
 * and converters are applied only in build().
 */
package ui

import okhttp3.Call
import retrofit2.Converter
import retrofit2.Retrofit

/** Gathers a REST client's base URL, call factory and converters. */
class RestClientBuilder {
    private val retrofit = Retrofit.Builder()
    var callFactory: Call.Factory? = null
    val converterFactories = ArrayList<Converter.Factory>()

    fun baseUrl(baseUrl: String) = apply { retrofit.baseUrl(baseUrl) }

    fun build(): Retrofit {
        callFactory?.let { retrofit.callFactory(it) }
        // Converters are added in list order, which is the order Retrofit tries them.
        converterFactories.forEach { retrofit.addConverterFactory(it) }
        return retrofit.build()
    }
}
