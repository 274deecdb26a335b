package com.beldator.kai

import android.os.Looper
import app.imagepicker.ExposedByteArrayStream
import app.imagepicker.StandardMessageCodec
import embedding.BaseActivity
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import org.robolectric.Shadows.shadowOf

/**
 * Calls [method] with [arguments] on the method channel [channel] of [activity]'s engine, as the Dart
 * side does, and waits up to 10 s, idling the main looper, for the answer: the call's result, a list
 * of the error's code, message and details, or "not implemented" for an empty reply.
 */
fun callFromDart(activity: BaseActivity, channel: String, method: String, arguments: Any?): Any? {
    val codec = StandardMessageCodec()
    val call = ExposedByteArrayStream().apply { codec.writeValue(this, method); codec.writeValue(this, arguments) }
    // Some plugins answer from their own thread: the queue hands the answer over whole.
    val answers = LinkedBlockingQueue<List<Any?>>()
    activity.engine.sendFromDart(channel, ByteBuffer.wrap(call.rawBuffer, 0, call.size())) { reply ->
        answers.add(listOf(if (reply == null) "not implemented" else reply.order(ByteOrder.LITTLE_ENDIAN).let {
            if (it.get().toInt() == 0) codec.readValue(it) else List(3) { _ -> codec.readValue(it) }
        }))
    }
    val end = System.currentTimeMillis() + 10_000
    while (answers.isEmpty() && System.currentTimeMillis() < end) {
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return answers.poll()?.single()
}
