/*
 * Tests two things from one set-up MainActivity. The first is the engine's accessibility, text
 * input and reply channels, fed messages encoded with the standard codec as Dart sends them. The
 * second is MultiTaskHandler, built each time from a first argument and an integer, then asked for
 * one behaviour. The channel helpers read the reply inside the send call, so they see only replies
 * given synchronously. The Firebase tests share one default FirebaseApp, created on first use by
 * auth.
 */
package com.beldator.kai

import android.net.Uri
import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import app.imagepicker.ExposedByteArrayStream
import app.imagepicker.StandardMessageCodec
import app.support.MultiTaskHandler
import authflow.ActionResult
import authflow.TokenResult
import com.google.android.gms.common.internal.TelemetryRecord
import com.google.android.gms.internal.firebase_auth_api.zzahy
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.zxing.ChecksumException
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder
import com.squareup.moshi.Moshi
import embedding.EmbeddingChannels
import encoding.EncoderConfig
import encoding.FieldEncoder
import io.flutter.plugin.editing.EditTargetType
import java.nio.ByteBuffer
import java.util.Optional
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import logging.LoggingClient
import logging.LoggingService
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The engine's own channels from the started activity, and MultiTaskHandler's library roles. */
@RunWith(RobolectricTestRunner::class)
class MultiTaskHandlerTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val codec = StandardMessageCodec()
    /**
     * Enabled so that views actually send accessibility events, which the shadow then records for
     * sentEvents.
     */
    private val accessibility = shadowOf(activity.getSystemService(AccessibilityManager::class.java)).apply { setEnabled(true) }

    /**
     * Encodes one message and returns the decoded reply. The string "no answer" remains when no
     * reply came during the call, which keeps that case apart from a null reply.
     */
    private fun send(channel: String, message: Any?): Any? {
        var answer: Any? = "no answer"
        activity.engine.sendFromDart(channel, codec.encode(message)) { answer = codec.decode(it) }
        return answer
    }

    /**
     * Writes the method name and then its arguments back to back, the envelope of a method call.
     * Returns the raw reply buffer, or null when none came.
     */
    private fun callTextInput(method: String, args: Any?): ByteBuffer? {
        val stream = ExposedByteArrayStream()
        codec.writeValue(stream, method)
        codec.writeValue(stream, args)
        var answer: ByteBuffer? = null
        activity.engine.sendFromDart(EmbeddingChannels.TEXT_INPUT_CHANNEL, ByteBuffer.wrap(stream.toByteArray())) { answer = it }
        return answer
    }

    private fun sentEvents(type: Int) = accessibility.sentAccessibilityEvents.filter { it.eventType == type }

    @Test
    fun accessibilityMessagesSendTheirEventsForTheActivitysView() {
        // A tap on node 3 is answered with null and must lead to exactly one click event. The
        // announcement's text must be exactly Sent.
        assertNull(send(EmbeddingChannels.ACCESSIBILITY_CHANNEL, mapOf("type" to "tap", "nodeId" to 3)))
        send(EmbeddingChannels.ACCESSIBILITY_CHANNEL, mapOf("type" to "announce", "data" to mapOf("message" to "Sent")))

        assertEquals(1, sentEvents(AccessibilityEvent.TYPE_VIEW_CLICKED).size)
        assertEquals(listOf("Sent"), sentEvents(AccessibilityEvent.TYPE_ANNOUNCEMENT).single().text.map { it.toString() })
    }

    @Test
    fun anUnknownAccessibilityActionIsAnsweredAndSendsNothing() {
        // An unknown type is still answered with null, yet no click event is sent.
        assertNull(send(EmbeddingChannels.ACCESSIBILITY_CHANNEL, mapOf("type" to "wave", "nodeId" to 3)))
        assertTrue(accessibility.sentAccessibilityEvents.none { it.eventType == AccessibilityEvent.TYPE_VIEW_CLICKED })
    }

    @Test
    fun theTextInputChannelDrivesThePluginOnTheActivitysView() {
        val plugin = activity.embeddingChannels.textInput
        val saved = mapOf("text" to "hello", "composingBase" to -1, "composingExtent" to -1)
        // Client id 7 with an autofill editing value; the id, the framework client type and the
        // text hello are checked.
        callTextInput("TextInput.setClient", listOf(7, mapOf("autofill" to mapOf("editingValue" to saved))))
        assertEquals(7 to EditTargetType.FRAMEWORK_CLIENT, plugin.e.id to plugin.e.type)
        assertEquals("hello", plugin.h.toString())
        assertTrue(plugin.i)

        // The composing range 6 to 11 covers the word there in hello there.
        callTextInput("TextInput.setEditingState", mapOf("text" to "hello there", "composingBase" to 6, "composingExtent" to 11))
        assertEquals("hello there", plugin.h.toString())
        assertFalse(plugin.i)

        // A 4 by 4 matrix in column-major order: the identity, with a translation of 10.3 and 20.0
        // in its last column.
        val transform = listOf(1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 10.3, 20.0, 0.0, 1.0)
        callTextInput("TextInput.setEditableSizeAndTransform", mapOf("width" to 9.9, "height" to 5.0, "transform" to transform))
        // The expected left edge is 10.3 times density, truncated. The right edge is 10.3 plus the
        // width 9.9, so 20.2 times density, rounded up. At density 1 that gives 10 and 21.
        val density = activity.resources.displayMetrics.density
        assertEquals((10.3 * density).toInt(), plugin.l!!.left)
        assertEquals(Math.ceil(20.2 * density).toInt(), plugin.l!!.right)

        val reply = callTextInput("TextInput.setPlatformViewClient", mapOf("platformViewId" to 4, "usesVirtualDisplay" to false))!!
        // A first byte of 0 marks the success envelope of the standard method codec.
        assertEquals(0.toByte(), reply.get(0))
        assertEquals(4 to EditTargetType.PHYSICAL_DISPLAY_PLATFORM_VIEW, plugin.e.id to plugin.e.type)
    }

    @Test
    fun anEditingStateWithNoClientOnlySetsTheText() {
        val plugin = activity.embeddingChannels.textInput
        // With no setClient call beforehand, the state is still applied to the text.
        callTextInput("TextInput.setEditingState", mapOf("text" to "abc", "composingBase" to 0, "composingExtent" to 3))
        assertEquals("abc", plugin.h.toString())
        assertFalse(plugin.i)
        assertEquals("abc", plugin.n!!.text)
    }

    @Test
    fun aReplyFromDartWakesTheWaitingCaller() {
        val replies = activity.embeddingChannels.replies
        var got: Any? = null
        // The waiter blocks on the completion latch for up to 10 seconds and reads the result only
        // if released, so a missing reply leaves got null.
        val waiter = thread { if (replies.completion.await(10, TimeUnit.SECONDS)) got = replies.result }
        send(EmbeddingChannels.REPLY_CHANNEL, mapOf("ok" to true))
        waiter.join()
        assertEquals(mapOf("ok" to true), got)
    }

    private fun auth(): FirebaseAuth {
        // FirebaseApp allows one default app per process, so it is initialized only if none exists
        // yet.
        if (FirebaseApp.getApps(activity).isEmpty()) FirebaseApp.initializeApp(
            activity, FirebaseOptions.Builder().setApiKey("AIzaTestKey").setApplicationId("1:123:android:abc").setProjectId("kai-test").setGcmSenderId("123").build()
        )
        return FirebaseAuth.getInstance()
    }

    @Test
    fun aStartedTotpEnrollmentGivesItsSecret() {
        val auth = auth()
        // The enrollment response is wrapped in a finished task. then maps it to a task whose
        // ActionResult carries the response's values, in other positions.
        val result = MultiTaskHandler(auth, 0).then(Tasks.forResult(zzahy("session-1", 30, 6, 1234L, "SHA1", "SECRET"))) as com.google.android.gms.tasks.Task<*>
        val secret = result.result as ActionResult
        assertEquals(listOf("SECRET", "SHA1", 6, 30, 1234L, "session-1"), listOf(secret.sharedSecretKey, secret.hashingAlgorithm, secret.codeLength, secret.codeIntervalSeconds, secret.enrollmentCompletionDeadline, secret.sessionInfo))
        // The result must keep the very FirebaseAuth instance the handler was built with.
        assertSame(auth, secret.auth)
    }

    @Test
    fun theAppCheckTokenGoesInTheUrisFragment() {
        val uri = MultiTaskHandler(Uri.parse("https://example.com/__/auth/handler?apiKey=k"), 6).then(Tasks.forResult("token-1"))
        // The token is appended as a fac fragment after the existing query, and the query is left
        // unchanged.
        assertEquals("https://example.com/__/auth/handler?apiKey=k#fac=token-1", uri.toString())
    }

    @Test
    fun theProviderBuilderKeepsItsProviderAndRefusesFacebook() {
        val auth = auth()
        // The session is built from the default FirebaseAuth, so auth must run first. facebook.com
        // is refused with IllegalArgumentException.
        val session = MultiTaskHandler.createProviderSession("github.com")
        assertEquals("github.com" to auth, session.a to session.b)
        assertThrows(IllegalArgumentException::class.java) { MultiTaskHandler.createProviderSession("facebook.com") }
    }

    @Test
    fun aTokenCompletesTheTaskWithATokenResult() {
        val source = TaskCompletionSource<Any?>()
        // onSuccess completes the source's task with a TokenResult holding the token.
        MultiTaskHandler(source, 0).onSuccess("recaptcha-token")
        assertEquals("recaptcha-token", (source.task.result as TokenResult).token)
    }

    @Test
    fun theDismissActionSlidesTheViewOutInItsSwipeDirection() {
        val behavior = SwipeDismissBehavior<View>().apply { setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) }
        val view = View(activity).apply { layout(0, 0, 300, 40) }
        // With end-to-start set, the view, 300 pixels wide at left 0, must end at left -300 and
        // fully transparent.
        assertTrue(MultiTaskHandler(behavior, 0).canDismiss(view))
        assertEquals(-300 to 0f, view.left to view.alpha)
    }

    @Test
    fun telemetryIsSentToTheServiceAsCallOne() {
        var sent: Triple<Int, Int, List<String>>? = null
        val binder = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // The parcel must start with the service's interface token, followed by a 1 before
                // the record's fields.
                data.enforceInterface(LoggingService.DESCRIPTOR)
                assertEquals(1, data.readInt())
                sent = Triple(code, data.readInt(), data.createStringArrayList()!!)
                return true
            }
        }
        val source = TaskCompletionSource<Any?>()
        // The record's 12 and its list must arrive in transaction code 1, and the source task must
        // have succeeded once accept returns.
        MultiTaskHandler(TelemetryRecord(12, listOf("connect")), 0).accept(LoggingClient(LoggingService(binder)), source)
        assertEquals(Triple(1, 12, listOf("connect")), sent)
        assertTrue(source.task.isSuccessful)
    }

    @Test
    fun theOptionalConverterWrapsTheDelegatesValue() {
        // The delegate turns an empty body into null, which the wrapper must turn into
        // Optional.empty.
        val delegate = conversion.ResponseConverter { (it as okhttp3.ResponseBody).string().ifEmpty { null } }
        assertEquals(Optional.of("body"), MultiTaskHandler(delegate, 0).convert("body".toResponseBody()))
        assertEquals(Optional.empty<Any>(), MultiTaskHandler(delegate, 0).convert("".toResponseBody()))
    }

    private fun maxiCodeBlock(): ByteArray {
        // Ten data codewords, 1, 6, 11 up to 46, all below 64 as the field needs, followed by ten
        // slots for check codewords.
        val codewords = IntArray(20) { if (it < 10) it * 5 + 1 else 0 }
        // ReedSolomonEncoder fills the last 10 entries with check codewords over the 64-element
        // MaxiCode field.
        ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64).encode(codewords, 10)
        return ByteArray(20) { codewords[it].toByte() }
    }

    @Test
    fun aCorruptedMaxiCodeBlockIsCorrected() {
        val block = maxiCodeBlock()
        // Positions 2 and 7 are changed from 11 and 36. With 10 check codewords up to 5 errors can
        // be corrected, so the data comes back and the count 2 is expected.
        val received = block.copyOf().apply { this[2] = 63; this[7] = 0 }
        assertEquals(2, MultiTaskHandler(13).decodeInterleaved(received, 0, 10, 10, 0))
        assertArrayEquals(block.copyOf(10), received.copyOf(10))
    }

    @Test
    fun tooManyMaxiCodeErrorsThrow() {
        // Eight changed codewords exceed the 5 that 10 check codewords can correct, so decoding
        // throws ChecksumException.
        val received = maxiCodeBlock().apply { for (i in 0 until 8) this[i] = (this[i] + 17).toByte() }
        assertThrows(ChecksumException::class.java) { MultiTaskHandler(13).decodeInterleaved(received, 0, 10, 10, 0) }
    }

    @Test
    fun theJsonEncoderWritesObjectsThroughTheirEncoders() {
        class Point(val x: Int, val label: String?)
        // Point has its own field encoder and URI has a value encoder that writes its string. Any
        // other type reaches the fallback, which throws.
        val config = EncoderConfig(
            mapOf(Point::class.java to FieldEncoder { p, ctx -> ctx.add("x", (p as Point).x).add("label", p.label) }),
            mapOf(java.net.URI::class.java to FieldEncoder { u, ctx -> ctx.output.value(u.toString()) }),
            FieldEncoder { v, _ -> throw IllegalArgumentException("No encoder for ${v.javaClass}") },
            true,
        )
        // The null label is expected to be left out of the object. The map is written as an object
        // whose URI value is a plain string.
        val json = MultiTaskHandler(config, 0).encodeToString(listOf(Point(1, null), mapOf("at" to java.net.URI("kai://p"))))
        assertEquals("""[{"x":1},{"at":"kai://p"}]""", json)
    }

    @Test
    fun aPreviewFailureIsPostedWhileTheCameraIsOpen() {
        val whats = ArrayList<Int>()
        // The handler records each message's what code on the main looper.
        val session = camera.CameraSession(Handler(Looper.getMainLooper()) { whats.add(it.what) })
        // While the session is not open, nothing is posted. Once open is set, one call posts a
        // single preview-failed message, delivered when the looper idles.
        MultiTaskHandler(session, 0).notifyPreviewFailed()
        session.open = true
        MultiTaskHandler(session, 0).notifyPreviewFailed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(R.id.zxing_preview_failed), whats)
    }

    @Test
    fun theProvidersGiveTheMainDispatcherAndANewMoshi() {
        // With a null first argument the integer picks the result: 23 gives Dispatchers.Main
        // itself, and 0 gives a Moshi instance.
        assertSame(Dispatchers.Main, MultiTaskHandler(null, 23).get())
        assertTrue(MultiTaskHandler(null, 0).get() is Moshi)
    }
}
