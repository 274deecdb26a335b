package io.flutter.embedding.engine

import java.nio.ByteBuffer

/**
 * Stand-in for the native Flutter engine, which no registry serves. It runs no Dart code: a test or
 * the start delivers a platform message as the Dart side would with [sendFromDart], and what the
 * Java side sends to Dart is kept in [messagesToDart]. Dart has no handlers here, so each of those is
 * answered with null, as the engine answers a message on a channel that Dart does not listen to.
 */
class FlutterJNI {
    private var platformMessageHandler: ((String, ByteBuffer?, (ByteBuffer?) -> Unit) -> Unit)? = null

    /** The channel and bytes of each message the Java side sent to Dart, oldest first. */
    val messagesToDart = ArrayList<Pair<String, ByteBuffer?>>()

    /** Sets who receives the messages that Dart sends: the channel, the bytes and the reply to call. */
    fun setPlatformMessageHandler(handler: ((String, ByteBuffer?, (ByteBuffer?) -> Unit) -> Unit)?) {
        platformMessageHandler = handler
    }

    fun dispatchPlatformMessage(channel: String, message: ByteBuffer?, reply: ((ByteBuffer?) -> Unit)?) {
        messagesToDart.add(channel to message)
        reply?.invoke(null)
    }

    /** Sends [message] on [channel] from the Dart side; [reply] gets the Java side's answer. */
    fun sendFromDart(channel: String, message: ByteBuffer?, reply: (ByteBuffer?) -> Unit) {
        val handler = checkNotNull(platformMessageHandler) { "No platform message handler is attached" }
        handler(channel, message, reply)
    }
}
