package encoding

import android.util.JsonWriter
import java.io.Writer

/** Encodes one value of a class into an [EncoderContext]: an object's fields, or a plain value. */
fun interface FieldEncoder {
    fun encode(value: Any, context: EncoderContext)
}

/**
 * The JSON encoder's setup: the [encoders] that write an object's fields, the [valueEncoders] that
 * write a class as a plain value, the [fallbackEncoder] for any other class, and whether null fields
 * are left out.
 */
class EncoderConfig(
    @JvmField val encoders: Map<Class<*>, FieldEncoder>,
    @JvmField val valueEncoders: Map<Class<*>, FieldEncoder>,
    @JvmField val fallbackEncoder: FieldEncoder,
    @JvmField val ignoreNulls: Boolean,
)

/** Writes values as JSON to a writer: nulls, booleans, numbers and strings as they are, lists as arrays, maps and other objects as objects. */
class EncoderContext(
    writer: Writer,
    private val encoders: Map<Class<*>, FieldEncoder>,
    private val valueEncoders: Map<Class<*>, FieldEncoder>,
    private val fallbackEncoder: FieldEncoder,
    private val ignoreNulls: Boolean,
) {
    @JvmField val output = JsonWriter(writer)

    fun add(value: Any?): EncoderContext = apply {
        when (value) {
            null -> output.nullValue()
            is Boolean -> output.value(value)
            is Number -> output.value(value)
            is String -> output.value(value)
            is Collection<*> -> output.beginArray().also { value.forEach { add(it) } }.endArray()
            is Map<*, *> -> output.beginObject().also { value.forEach { (k, v) -> add(k.toString(), v) } }.endObject()
            else -> valueEncoders[value.javaClass]?.encode(value, this) ?: run {
                output.beginObject()
                (encoders[value.javaClass] ?: fallbackEncoder).encode(value, this)
                output.endObject()
            }
        }
    }

    /** Adds the field [name] to the object being written; a null is left out when nulls are ignored. */
    fun add(name: String, value: Any?): EncoderContext = apply {
        if (value == null && ignoreNulls) return@apply
        output.name(name)
        add(value)
    }

    /** Ends the output: everything written so far reaches the writer. */
    fun finish() = output.flush()
}
