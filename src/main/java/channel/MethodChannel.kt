package channel

import app.imagepicker.BinaryMessenger
import app.imagepicker.ChannelHandler
import app.imagepicker.ExposedByteArrayStream
import app.imagepicker.LoaderResult
import app.imagepicker.MethodCall
import app.imagepicker.StandardMessageCodec
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Calls methods on the Dart side of a channel, and hands the calls from Dart to its handler. A call
 * is the method name followed by its arguments, both in the standard codec.
 */
class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    private val codec = StandardMessageCodec()

    fun invokeMethod(method: String, arguments: Any?, callback: ReplyHandle?) {
        val stream = ExposedByteArrayStream()
        codec.writeValue(stream, method)
        codec.writeValue(stream, arguments)
        messenger.send(name, ByteBuffer.wrap(stream.rawBuffer, 0, stream.size()), callback)
    }

    /** Sets the handler of the calls that Dart makes on this channel, or removes it with null. */
    fun setMethodCallHandler(handler: ((MethodCall, LoaderResult) -> Unit)?) {
        messenger.setMessageHandler(name, handler?.let {
            ChannelHandler { buffer, reply ->
                buffer!!.order(ByteOrder.LITTLE_ENDIAN)
                it(MethodCall(codec.readValue(buffer) as String, codec.readValue(buffer)), LoaderResult(codec, reply!!))
            }
        })
    }
}
