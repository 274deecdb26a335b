package embedding

import app.imagepicker.BinaryMessenger
import app.imagepicker.ChannelHandler
import channel.ReplyHandle
import io.flutter.embedding.engine.FlutterJNI
import java.nio.ByteBuffer

/**
 * The engine's messenger: hands each message from Dart to the handler of its channel, and sends the
 * Java side's messages through the engine. A message on a channel with no handler is answered null.
 */
class DartMessenger(private val engine: FlutterJNI) : BinaryMessenger {
    private val handlers = LinkedHashMap<String, ChannelHandler>()

    /** The channels that have a handler, in the order they were set. */
    val channels: Set<String> get() = handlers.keys

    init {
        engine.setPlatformMessageHandler { channel, message, reply ->
            val handler = handlers[channel]
            if (handler == null) reply(null) else handler.handleMessage(message) { reply(it) }
        }
    }

    override fun send(channel: String, message: ByteBuffer?, callback: ReplyHandle?) {
        engine.dispatchPlatformMessage(channel, message, callback?.let { { reply: ByteBuffer? -> it.reply(reply) } })
    }

    override fun setMessageHandler(channel: String, handler: ChannelHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }
}
