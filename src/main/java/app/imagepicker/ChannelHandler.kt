package app.imagepicker

import channel.ReplyHandle
import java.nio.ByteBuffer

/** Handles the encoded messages of one channel and answers each through its reply. */
fun interface ChannelHandler {
    fun handleMessage(buffer: ByteBuffer?, reply: ReplyHandle?)
}
