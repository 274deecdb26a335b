package channel

import java.nio.ByteBuffer

/** Turns the values of a channel's messages into bytes and back. */
interface MessageCodec {
    fun encode(message: Any?): ByteBuffer?

    fun decode(message: ByteBuffer?): Any?
}

/** Handles the decoded messages of a message channel. */
fun interface MessageHandler {
    fun handleMessage(message: Any?, reply: Reply)
}

/** Answers one decoded message. */
fun interface Reply {
    fun reply(reply: Any?)
}

/** Answers one encoded message. */
fun interface ReplyHandle {
    fun reply(reply: ByteBuffer?)
}
