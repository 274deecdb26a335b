/*
 * Extends the standard codec with ToggleMessage and IsEnabledMessage, each written as a marker
 * byte followed by a one-element list that holds its enabled flag. Reading reverses this: the
 * marker picks the class, and the list's first element becomes its flag. Other markers and values
 * fall through to the base codec.
 */
package unnamed

import app.imagepicker.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class WakelockMessageCodec : StandardMessageCodec() {
    override fun readValueOfType(
        type: Byte,
        buffer: ByteBuffer
    ): Any? = when (type) {
        (-127).toByte() -> {
            (readValue(buffer) as? List<Any?>)?.let {
                // A payload that is not a list makes as? yield null, so the read returns null
                // instead of a message.
                ToggleMessage(
                    it[0] as Boolean?
                )
            }
        }

        (-126).toByte() -> {
            (readValue(buffer) as? List<Any?>)?.let {
                IsEnabledMessage(
                    it[0] as Boolean?
                )
            }
        }

        else -> {
            super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(
        stream: ByteArrayOutputStream,
        value: Any?
    ) {
        when (value) {
            is ToggleMessage -> {
                // write keeps the low eight bits, so 129 is byte 0x81, which reads back as the
                // signed marker -127 above; 130 likewise matches -126.
                stream.write(129)
                writeValue(
                    stream,
                    listOf(value.enabled)
                )
            }

            is IsEnabledMessage -> {
                stream.write(130)
                writeValue(
                    stream,
                    listOf(value.enabled)
                )
            }

            else -> super.writeValue(stream, value)
        }
    }
}
