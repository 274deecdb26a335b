package app.imagepicker

import channel.ReplyHandle
import java.nio.ByteBuffer

/**
 * Carries encoded messages between the Java side and the Dart side, each on a named channel.
 */
interface BinaryMessenger {
    /** Sends [message] to Dart on [channel]; [callback], when given, gets Dart's reply. */
    fun send(channel: String, message: ByteBuffer?, callback: ReplyHandle?)

    /** Sets the handler of the messages that Dart sends on [channel], or removes it with null. */
    fun setMessageHandler(channel: String, handler: ChannelHandler?)
}
