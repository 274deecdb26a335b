package serial

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * Turns stored values into JSON text and back through [moshi]; the storage serializers the
 * DI graph provides pass their Moshi instance here.
 */
open class Serializer(private val moshi: Moshi) {

    fun serialize(value: Any, type: Class<*>): String = moshi.adapter<Any>(type).toJson(value)

    /** Returns null when [text] is not JSON of [type], e.g. a value stored under another type. */
    fun <T> deserialize(type: Class<T>, text: String): T? = try {
        moshi.adapter(type).fromJson(text)
    } catch (e: JsonDataException) {
        null
    } catch (e: IOException) {
        null
    }
}
