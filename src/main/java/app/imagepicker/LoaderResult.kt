package app.imagepicker

import channel.ReplyHandle
import java.nio.ByteBuffer

/**
 * The answer to one method call, in the method codec's envelopes: a result is 0 and the value, an
 * error 1 and its code, message and details; a method that is not implemented is answered null.
 */
class LoaderResult(private val codec: StandardMessageCodec, private val reply: ReplyHandle) : callback.ResultCallback, kg.ResultCallback {
    override fun onResult(value: Any?) = send(0, value)

    override fun onResult(details: Any?, code: String, message: String?) = send(1, code, message, details)

    fun notImplemented() = reply.reply(null)

    private fun send(envelope: Int, vararg values: Any?) {
        val stream = ExposedByteArrayStream()
        stream.write(envelope)
        values.forEach { codec.writeValue(stream, it) }
        reply.reply(ByteBuffer.wrap(stream.rawBuffer, 0, stream.size()))
    }
}
