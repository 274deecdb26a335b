/*
 * Unit tests of StandardMessageCodec with no Android runner. They pin exact byte layouts,
 * round-trip every supported value type and check that decode rejects malformed input with
 * IllegalArgumentException.
 */
package com.beldator.kai

import app.imagepicker.StandardMessageCodec
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The wire format that every channel's messages rest on. */
class StandardMessageCodecTest {
    private val codec = StandardMessageCodec()

    /**
     * Copies the remaining bytes of the encoded buffer into a fresh array. encode returns a
     * nullable buffer, hence the !!.
     */
    private fun bytes(value: Any?) = codec.encode(value)!!.let { ByteArray(it.remaining()).also { out -> it.get(out) } }

    @Test
    fun doublesArePaddedToEightAndLittleEndian() {
        // A one-element list holding 2.5 must encode to exactly these sixteen bytes, so any change
        // in padding or byte order fails here.
        val expected = byteArrayOf(12, 1, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0x40)
        assertArrayEquals(expected, bytes(listOf(2.5)))
    }

    @Test
    fun sizesFrom254TakeTwoMoreBytesAndFrom65536Four() {
        // A 300-character string and a 70000-byte array each cross one size threshold. Only their
        // leading header bytes, four and six, are compared, and decoding then proves that the full
        // lengths survive.
        val medium = bytes("a".repeat(300))
        assertArrayEquals(byteArrayOf(7, 254.toByte(), 44, 1), medium.copyOf(4))
        val large = bytes(ByteArray(70000))
        assertArrayEquals(byteArrayOf(8, 255.toByte(), 0x70, 0x11, 1, 0), large.copyOf(6))
        assertEquals(300, (codec.decode(ByteBuffer.wrap(medium)) as String).length)
        assertEquals(70000, (codec.decode(ByteBuffer.wrap(large)) as ByteArray).size)
    }

    @Test
    fun everyTypeComesBackAsItWasSent() {
        // The map mixes null, booleans, an int, a long of 2^40 beyond the Int range, a negative
        // double, non-ASCII text and a nested map with an integer key. The equality check relies
        // on the structural equality of maps and lists.
        val message = mapOf(
            "null" to null, "bools" to listOf(true, false), "int" to -7, "long" to 1_099_511_627_776L,
            "double" to -0.5, "text" to "héllo", "nested" to mapOf(1 to listOf("x"))
        )
        assertEquals(message, codec.decode(codec.encode(message)))

        // Typed arrays are checked one by one, because arrays compare by reference in equals. Each
        // must decode to the same primitive array type, and the zero tolerance demands exact
        // floating values.
        val arrays = codec.decode(codec.encode(listOf(byteArrayOf(1, 2, 3), intArrayOf(4, 5), longArrayOf(6), doubleArrayOf(7.5), floatArrayOf(8.5f)))) as List<*>
        assertArrayEquals(byteArrayOf(1, 2, 3), arrays[0] as ByteArray)
        assertArrayEquals(intArrayOf(4, 5), arrays[1] as IntArray)
        assertArrayEquals(longArrayOf(6), arrays[2] as LongArray)
        assertArrayEquals(doubleArrayOf(7.5), arrays[3] as DoubleArray, 0.0)
        assertArrayEquals(floatArrayOf(8.5f), arrays[4] as FloatArray, 0f)
    }

    @Test(expected = IllegalArgumentException::class)
    fun trailingBytesAreACorruptMessage() {
        // Bytes left over after a complete value must throw rather than be ignored.
        codec.decode(ByteBuffer.wrap(byteArrayOf(0, 0)))
    }

    @Test(expected = IllegalArgumentException::class)
    fun anUnknownTypeIsACorruptMessage() {
        codec.decode(ByteBuffer.wrap(byteArrayOf(99)))
    }
}
