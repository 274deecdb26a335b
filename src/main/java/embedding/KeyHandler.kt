package embedding

import app.imagepicker.BinaryMessenger
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Sends key data to the engine on "flutter/keydata". A packet is seven little-endian longs: the
 * character length (0), the time in µs, the type (0 down, 1 up), the physical key, the logical key,
 * whether it was synthesized, and the device type (0, keyboard).
 */
class KeyHandler(private val messenger: BinaryMessenger) {
    /** Sends a key event synthesized to match the keyboard's state. */
    fun dispatch(isDown: Boolean, logicalKey: Long, physicalKey: Long, eventTimeMs: Long) {
        val packet = ByteBuffer.allocateDirect(7 * 8).order(ByteOrder.LITTLE_ENDIAN)
        listOf(0L, eventTimeMs * 1000, if (isDown) 0L else 1L, physicalKey, logicalKey, 1L, 0L).forEach { packet.putLong(it) }
        packet.rewind()
        messenger.send(CHANNEL, packet, null)
    }

    companion object {
        const val CHANNEL = "flutter/keydata"
    }
}
