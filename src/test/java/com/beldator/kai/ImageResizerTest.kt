/*
 * Exercises ImageResizer, whose constructors give it different roles, with one test for each role.
 * The no-argument one acts as a messaging store over shared preferences. The one taking a channel
 * and a handler answers channel messages. The one taking a case number and a Provider builds
 * objects. The one taking a context decodes and scales photos. The first test sets ContextHolder
 * so the store can reach its preferences.
 */
package com.beldator.kai

import app.imagepicker.ImageResizer
import app.imagepicker.StandardMessageCodec
import app.settings.SettingsApi
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import appcontext.ContextHolder
import channel.MessageHandler
import com.google.firebase.messaging.BasicMessageChannel
import com.squareup.moshi.Moshi
import embedding.DartMessenger
import fh.Provider
import io.flutter.embedding.engine.FlutterJNI
import java.io.File
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import retrofit2.Retrofit
import serial.Serializer
import serial.SerializerHolder

/** The image resizer's other kinds: the messaging store, the message channel handler and the DI providers. */
@RunWith(RobolectricTestRunner::class)
class ImageResizerTest {
    @Test
    fun theMessagingStoreLoadsAndRemovesAStoredMessage() {
        ContextHolder.applicationContext = RuntimeEnvironment.getApplication()
        val store = ImageResizer()
        // "bad" holds JSON that cannot be parsed, and notification_ids is a comma-separated list
        // ending in a comma.
        store.getPreferences().edit().putString("m1", "{\"data\":{\"k\":[1]},\"to\":\"x\"}").putString("bad", "{")
            .putString("notification_ids", "m0,m1,m2,").commit()

        // The stored JSON comes back under "message", and its "to" is the key "m1" rather than the
        // stored "x".
        assertEquals(mapOf("message" to mapOf("data" to mapOf("k" to listOf(1)), "to" to "m1")), store.loadMessage("m1"))
        // An entry that cannot be parsed loads as null.
        assertNull(store.loadMessage("bad"))
        store.removeNotification("m1")
        // Removing m1 deletes its entry and drops its id from the list, which keeps its trailing
        // comma.
        assertEquals(listOf(null, "m0,m2,"), listOf(store.loadMessage("m1"), store.getPreferences().getString("notification_ids", null)))
    }

    @Test
    fun theChannelHandlerDecodesAMessageAndEncodesItsReply() {
        val engine = FlutterJNI()
        val messenger = DartMessenger(engine)
        val codec = StandardMessageCodec()
        val channel = BasicMessageChannel(messenger, "kai/echo", codec, null)
        messenger.setMessageHandler("kai/echo", ImageResizer(channel, MessageHandler { message, reply ->
            if (message == "boom") throw IllegalStateException() else reply.reply(listOf(message, "back"))
        }))
        val replies = ArrayList<Any?>()
        for (message in listOf("hi", "boom")) engine.sendFromDart("kai/echo", codec.encode(message)) { replies.add(codec.decode(it)) }
        // The handler answers "hi" with a list and throws on "boom", which answers null. The check
        // right after the loop needs both replies in, so they arrive before sendFromDart returns.
        assertEquals(listOf(listOf("hi", "back"), null), replies)
    }

    @Test
    fun theProvidersBuildTheSettingsApiAndTheStorageHolder() {
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1/").build()
        // Case 9 turns the provided Retrofit into a SettingsApi; the third argument is null here.
        assertTrue(ImageResizer(9, object : Provider { override fun get() = retrofit }, null).get() is SettingsApi)
        val serializer = Serializer(Moshi.Builder().build())
        // Case 14 wraps the provided serializer in a SerializerHolder.
        assertEquals(serializer, (ImageResizer(14, object : Provider { override fun get() = serializer }, null).get() as SerializerHolder).serializer)
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLargePhotoIsDecodedSampledDownToItsLimits() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.cacheDir, "stripes.jpg")
        // Black and white columns: a decode sampled down to 1/4 blends them to grey, a full one keeps them.
        val stripes = Bitmap.createBitmap(IntArray(400 * 400) { if (it % 2 == 0) Color.BLACK else Color.WHITE }, 400, 400, Bitmap.Config.ARGB_8888)
        photo.outputStream().use { stripes.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // The limits are 100x100 on a 400x400 photo, and the pixel read is from the middle of the
        // result.
        val pixel = BitmapFactory.decodeFile(ImageResizer(app).resizeImage(photo.path, 100.0, 100.0, 100)).getPixel(50, 50)
        // The red channel must fall in 64..192, which is grey; an unsampled decode would give near
        // 0 or 255. The failure message shows the actual value.
        assertTrue(Color.red(pixel).toString(), Color.red(pixel) in 64..192)
    }
}
