package defaults

import retrofit2.converter.moshi.MoshiConverterFactory
import util.kitMoshi

/** Makes the REST client's default converter factory: JSON through the kit's Moshi. */
object DefaultFactory {
    @JvmStatic
    fun create(): MoshiConverterFactory = MoshiConverterFactory.create(kitMoshi)
}
