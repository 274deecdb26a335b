/*
 * Subclasses ByteArrayOutputStream to hand out its internal array directly, which can be longer
 * than the bytes written; size() gives the valid length.
 */
package app.imagepicker

import java.io.ByteArrayOutputStream

class ExposedByteArrayStream : ByteArrayOutputStream {
    constructor() : super()

    constructor(size: Int) : super(size)

    fun buffer(): ByteArray? = this.buf

    val rawBuffer: ByteArray
        get() = this.buf
}
