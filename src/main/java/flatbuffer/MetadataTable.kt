package flatbuffer

import java.nio.ByteBuffer

/** A table of the emoji font's metadata flatbuffer at [position] in [buffer]. */
class MetadataTable(@JvmField val buffer: ByteBuffer, @JvmField val position: Int) {
    /** The offset from [position] of the field at [vtableOffset] in the table's vtable, or 0 when absent. */
    fun fieldOffset(vtableOffset: Int): Int {
        val vtable = position - buffer.getInt(position)
        return if (vtableOffset < buffer.getShort(vtable)) buffer.getShort(vtable + vtableOffset).toInt() else 0
    }
}
