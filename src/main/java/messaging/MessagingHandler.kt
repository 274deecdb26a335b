package messaging

import app.events.EventRunnable
import app.imagepicker.BinaryMessenger
import app.imagepicker.ExposedByteArrayStream
import app.imagepicker.StandardMessageCodec
import channel.MessageCodec
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.BasicMessageChannel
import core.PluginRegistry
import java.nio.ByteBuffer
import java.nio.ByteOrder
import support.Errors

/**
 * The Firebase messaging plugin on the method channel [CHANNEL]: "Messaging#setAutoInitEnabled"
 * ({"enabled": Boolean}) switches auto-init and answers {"isAutoInitEnabled": Boolean}.
 */
class MessagingHandler {
    fun setUp(messenger: BinaryMessenger) {
        BasicMessageChannel(messenger, CHANNEL, MethodCodec, null).setMessageHandler { message, reply ->
            val (method, arguments) = message as List<*>
            if (method != "Messaging#setAutoInitEnabled") return@setMessageHandler reply.reply(null)
            val tcs = TaskCompletionSource<Any>()
            tcs.task.addOnCompleteListener(PluginRegistry.direct) {
                reply.reply(if (it.isSuccessful) listOf(it.result) else Errors.wrapError(it.exception!!))
            }
            PluginRegistry.executor.execute(EventRunnable(this, arguments, tcs, 23))
        }
    }

    /**
     * A method call is its name and its arguments; an answer is 0 and the result, or 1 and the error's
     * code, message and details. The handler answers [result] or [code, message, details]; null is
     * "not implemented", an empty answer.
     */
    private object MethodCodec : MessageCodec {
        private val standard = StandardMessageCodec()

        override fun decode(message: ByteBuffer?): Any? =
            message!!.order(ByteOrder.LITTLE_ENDIAN).let { listOf(standard.readValue(it), standard.readValue(it)) }

        override fun encode(message: Any?): ByteBuffer? {
            val answer = message as List<*>? ?: return null
            val stream = ExposedByteArrayStream()
            stream.write(if (answer.size == 1) 0 else 1)
            answer.forEach { standard.writeValue(stream, it) }
            return ByteBuffer.wrap(stream.rawBuffer, 0, stream.size())
        }
    }

    companion object {
        const val CHANNEL = "plugins.flutter.io/firebase_messaging"
    }
}
