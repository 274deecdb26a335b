package channel

import app.imagepicker.BinaryMessenger
import app.imagepicker.ExposedByteArrayStream
import app.imagepicker.StandardMessageCodec
import java.nio.ByteBuffer

/**
 * Calls methods on the Dart side of a channel. A call is the method name followed by its arguments,
 * both in the standard codec.
 */
class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    private val codec = StandardMessageCodec()

    fun invokeMethod(method: String, arguments: Any?, callback: ReplyHandle?) {
        val stream = ExposedByteArrayStream()
        codec.writeValue(stream, method)
        codec.writeValue(stream, arguments)
        messenger.send(name, ByteBuffer.wrap(stream.rawBuffer, 0, stream.size()), callback)
    }
}
