/*
 * Turns values into self-describing bytes and back. encode creates an in-memory stream, and
 * writeValue appends a type byte and the value's data, recursing into lists and maps. decode sets
 * little-endian order, and readValue reads one type byte and hands it to readValueOfType, which
 * recurses the same way. Both writeValue and readValueOfType are open, so a subclass can add
 * types, but it must keep the two sides in step. Padding comes from the stream size on write and
 * the buffer position on read, so both count from the message's first byte.
 */
package app.imagepicker

import channel.MessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The standard codec of message channels. Each value is a type byte followed by its data, in
 * little-endian order. Doubles and numeric arrays are padded to a multiple of their element size,
 * counted from the start of the message. A size takes one byte below 254; larger ones are 254 and
 * two bytes, or 255 and four bytes.
 */
open class StandardMessageCodec : MessageCodec {
    override fun encode(message: Any?): ByteBuffer? {
        // A null message encodes to no buffer at all, not to a NULL tag, and decode turns a null
        // buffer back into null.
        if (message == null) return null
        val stream = ExposedByteArrayStream()
        writeValue(stream, message)
        // The limit is size(), so spare capacity past the written bytes stays outside the returned
        // buffer.
        return ByteBuffer.wrap(stream.rawBuffer, 0, stream.size())
    }

    override fun decode(message: ByteBuffer?): Any? {
        if (message == null) return null
        // This sets the order on the caller's own buffer, and every multi-byte read below depends
        // on it.
        message.order(ByteOrder.LITTLE_ENDIAN)
        val value = readValue(message)
        // Bytes left after one complete value count as corruption, so a buffer must hold exactly
        // one top-level value.
        require(!message.hasRemaining()) { "Message corrupted" }
        return value
    }

    open fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            null -> stream.write(NULL)
            true -> stream.write(TRUE)
            false -> stream.write(FALSE)
            is Int, is Short, is Byte -> {
                stream.write(INT)
                // Shorts and bytes widen to a 4-byte INT, so they decode as Int. Only the low four
                // bytes of the sign-extended long are kept, so -1 writes ff ff ff ff.
                writeLittleEndian(stream, (value as Number).toLong(), 4)
            }
            is Long -> {
                stream.write(LONG)
                writeLittleEndian(stream, value, 8)
            }
            is Float, is Double -> {
                stream.write(DOUBLE)
                // At the start of a message the tag leaves the stream 1 byte long, so 7 zero bytes
                // follow and the double starts at offset 8.
                writeAlignment(stream, 8)
                // A Float is widened first, so it decodes as a Double.
                writeLittleEndian(stream, (value as Number).toDouble().toRawBits(), 8)
            }
            is CharSequence -> {
                stream.write(STRING)
                // The size written is the UTF-8 byte count, not the character count.
                writeBytes(stream, value.toString().toByteArray(Charsets.UTF_8))
            }
            is ByteArray -> {
                stream.write(BYTES)
                writeBytes(stream, value)
            }
            is IntArray -> writeArray(stream, INT_ARRAY, value.size, 4) { value[it].toLong() }
            is LongArray -> writeArray(stream, LONG_ARRAY, value.size, 8) { value[it] }
            is DoubleArray -> writeArray(stream, DOUBLE_ARRAY, value.size, 8) { value[it].toRawBits() }
            is FloatArray -> writeArray(stream, FLOAT_ARRAY, value.size, 4) { value[it].toRawBits().toLong() }
            is List<*> -> {
                stream.write(LIST)
                writeSize(stream, value.size)
                // Each element goes through writeValue, so an element may be any supported type,
                // including another list or map.
                value.forEach { writeValue(stream, it) }
            }
            is Map<*, *> -> {
                stream.write(MAP)
                writeSize(stream, value.size)
                // Each key is followed by its value, which is the order the MAP branch reads them
                // back in.
                value.forEach { (key, item) ->
                    writeValue(stream, key)
                    writeValue(stream, item)
                }
            }
            else -> throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass}'")
        }
    }

    fun readValue(buffer: ByteBuffer): Any? {
        // An empty remainder here means a value was expected but the message ended.
        require(buffer.hasRemaining()) { "Message corrupted" }
        return readValueOfType(buffer.get(), buffer)
    }

    /**
     * The tag picks the reader, and any tag not listed throws. A subclass overriding this can read
     * its own tags before falling back here.
     */
    open fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type.toInt()) {
        NULL -> null
        TRUE -> true
        FALSE -> false
        // INT and LONG are read without padding, matching writeValue, which pads only DOUBLE and
        // the arrays.
        INT -> buffer.int
        LONG -> buffer.long
        DOUBLE -> {
            readAlignment(buffer, 8)
            buffer.double
        }
        STRING -> String(readBytes(buffer), Charsets.UTF_8)
        BYTES -> readBytes(buffer)
        // The size comes before the padding, matching writeArray, which writes the size and then
        // aligns to the element width.
        INT_ARRAY -> readSize(buffer).let { size -> readAlignment(buffer, 4); IntArray(size) { buffer.int } }
        LONG_ARRAY -> readSize(buffer).let { size -> readAlignment(buffer, 8); LongArray(size) { buffer.long } }
        DOUBLE_ARRAY -> readSize(buffer).let { size -> readAlignment(buffer, 8); DoubleArray(size) { buffer.double } }
        FLOAT_ARRAY -> readSize(buffer).let { size -> readAlignment(buffer, 4); FloatArray(size) { buffer.float } }
        LIST -> readSize(buffer).let { size -> ArrayList<Any?>(size).apply { repeat(size) { add(readValue(buffer)) } } }
        // Entries go into a HashMap, so the written order is not kept, and a repeated key keeps
        // the later value.
        MAP -> readSize(buffer).let { size -> HashMap<Any?, Any?>().apply { repeat(size) { put(readValue(buffer), readValue(buffer)) } } }
        else -> throw IllegalArgumentException("Message corrupted")
    }

    private fun writeLittleEndian(stream: ByteArrayOutputStream, value: Long, bytes: Int) {
        // The low byte goes first: 0x0102 with 2 bytes writes 02 then 01.
        for (i in 0 until bytes) stream.write((value shr (8 * i)).toInt() and 0xff)
    }

    private fun writeSize(stream: ByteArrayOutputStream, size: Int) {
        when {
            // For example, 300 writes the 254 marker and then 2C 01, while 70000 is above 0xffff
            // and takes 255 plus four bytes.
            size < 254 -> stream.write(size)
            size <= 0xffff -> {
                stream.write(254)
                writeLittleEndian(stream, size.toLong(), 2)
            }
            else -> {
                stream.write(255)
                writeLittleEndian(stream, size.toLong(), 4)
            }
        }
    }

    private fun writeAlignment(stream: ByteArrayOutputStream, alignment: Int) {
        val mod = stream.size() % alignment
        // When the stream is already aligned, nothing is written.
        if (mod != 0) repeat(alignment - mod) { stream.write(0) }
    }

    private fun writeBytes(stream: ByteArrayOutputStream, bytes: ByteArray) {
        writeSize(stream, bytes.size)
        stream.write(bytes, 0, bytes.size)
    }

    private fun writeArray(stream: ByteArrayOutputStream, type: Int, size: Int, elementSize: Int, element: (Int) -> Long) {
        stream.write(type)
        writeSize(stream, size)
        writeAlignment(stream, elementSize)
        for (i in 0 until size) writeLittleEndian(stream, element(i), elementSize)
    }

    private fun readSize(buffer: ByteBuffer): Int = when (val size = buffer.get().toInt() and 0xff) {
        // The 2-byte size is read as an unsigned char, so it covers 0..65535, the same range the
        // writer uses.
        254 -> buffer.char.code
        255 -> buffer.int
        else -> size
    }

    private fun readAlignment(buffer: ByteBuffer, alignment: Int) {
        val mod = buffer.position() % alignment
        // This skips the padding without checking that its bytes are zero.
        if (mod != 0) buffer.position(buffer.position() + alignment - mod)
    }

    /**
     * A size larger than what remains makes ByteBuffer.get throw BufferUnderflowException.
     */
    private fun readBytes(buffer: ByteBuffer): ByteArray = ByteArray(readSize(buffer)).also { buffer.get(it) }

    /**
     * These tag values are the wire format, so changing one breaks decoding of messages written
     * with the old value.
     */
    private companion object {
        const val NULL = 0
        const val TRUE = 1
        const val FALSE = 2
        const val INT = 3
        const val LONG = 4
        const val DOUBLE = 6
        const val STRING = 7
        const val BYTES = 8
        const val INT_ARRAY = 9
        const val LONG_ARRAY = 10
        const val DOUBLE_ARRAY = 11
        const val LIST = 12
        const val MAP = 13
        const val FLOAT_ARRAY = 14
    }
}
