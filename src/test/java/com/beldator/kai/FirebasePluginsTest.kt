/*
 * Drives MainActivity's Firebase core, auth and messaging plugins by sending encoded messages
 * through its engine as if from Dart, under Robolectric. send posts raw bytes on a channel and
 * blocks until the reply callback fires. call wraps it for pigeon channels by encoding the
 * arguments as one list and decoding the answer as a list. The auth instance is tied to the
 * default app, so tests set currentUser before calling. The last test feeds a messaging intent
 * through EventRunnable into a service that records what it receives.
 */
package com.beldator.kai

import android.content.Intent
import android.util.Base64
import app.events.EventRunnable
import app.imagepicker.ExposedByteArrayStream
import app.imagepicker.StandardMessageCodec
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import users.AuthUser

/** The Firebase core, auth and messaging plugins, driven from the Dart side on the started activity. */
@RunWith(RobolectricTestRunner::class)
class FirebasePluginsTest {
    /**
     * setup() starts the activity fully, so its engine and plugins exist before any channel is
     * used.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val app = FirebaseApp.getInstance()
    private val auth = FirebaseAuth.getInstance(apps.FirebaseApp.of(app))
    private val codec = StandardMessageCodec()

    private fun send(channel: String, message: ByteBuffer?): ByteBuffer? {
        val latch = CountDownLatch(1)
        var reply: ByteBuffer? = null
        // reply is set in the callback; the latch wait fails the test after 10 seconds instead of
        // letting an unanswered call return null.
        activity.engine.sendFromDart(channel, message) { reply = it; latch.countDown() }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return reply
    }

    /**
     * Pigeon answers are lists: the result first on success, or code, message and details on
     * error, as the no-user case below shows.
     */
    private fun call(channel: String, vararg args: Any?) = codec.decode(send(channel, codec.encode(args.toList()))) as List<*>

    @Test
    fun initializeCoreAnswersEachAppWithThePluginsConstants() {
        auth.currentUser = AuthUser("user-1", app.name)
        // The first element lists the apps and [0] takes the default one. Its entry holds the
        // name, the options, a flag and the constants each plugin publishes, here the auth user.
        val info = (call("dev.flutter.pigeon.firebase_core_platform_interface.FirebaseCoreHostApi.initializeCore")[0] as List<*>)[0]
        assertEquals(
            listOf(
                "[DEFAULT]", listOf("AIzaTestKey", "1:123:android:abc", "123", "kai-test", null, null), true,
                mapOf("plugins.flutter.io/firebase_auth" to mapOf("APP_CURRENT_USER" to mapOf("uid" to "user-1")))
            ),
            info
        )
    }

    @Test
    fun getIdTokenAnswersTheUsersTokenAndWithNoUserTheError() {
        val channel = "dev.flutter.pigeon.firebase_auth_platform_interface.FirebaseAuthUserHostApi.getIdToken"
        auth.currentUser = AuthUser("user-2", app.name)
        val token = (call(channel, app.name, false)[0] as Map<*, *>)["token"] as String
        // The token's middle dot-separated part is URL-safe Base64 of the claims JSON, whose
        // subject must be the user and whose audience must be the project id.
        val claims = String(Base64.decode(token.split(".")[1], Base64.URL_SAFE))
        assertTrue(claims, claims.startsWith("""{"sub":"user-2","aud":"kai-test""""))
        // Asking again without forcing a refresh must give back the same token string.
        assertEquals(token, (call(channel, app.name, false)[0] as Map<*, *>)["token"])

        auth.currentUser = null
        // Signed out, the answer is the error triple with null details.
        assertEquals(listOf("NO_CURRENT_USER", "No user currently signed in.", null), call(channel, app.name, true))
    }

    @Test
    fun setAutoInitEnabledSwitchesItAndAnswersTheState() {
        for (enabled in listOf(false, true)) {
            val stream = ExposedByteArrayStream()
            // The messaging plugin uses the method-call format: the method name, then its argument
            // map, written one after the other into one buffer.
            codec.writeValue(stream, "Messaging#setAutoInitEnabled")
            codec.writeValue(stream, mapOf("enabled" to enabled))
            // The reply is read little-endian; a leading 0 byte marks a success envelope, and the
            // encoded result follows it.
            val reply = send("plugins.flutter.io/firebase_messaging", ByteBuffer.wrap(stream.toByteArray()))!!.order(ByteOrder.LITTLE_ENDIAN)
            assertEquals(0.toByte(), reply.get())
            assertEquals(mapOf("isAutoInitEnabled" to enabled), codec.readValue(reply))
        }
    }

    @Test
    fun anIncomingMessageIsHandledAndItsTaskCompleted() {
        val service = Robolectric.buildService(ReceivingService::class.java).create().get()
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", "m-1").putExtra("from", "123").putExtra("text", "hello")
        val done = TaskCompletionSource<Void>()
        // run is called on this thread, so the message must already be recorded and the task
        // completed when it returns.
        EventRunnable(service, intent, done, 18).run()
        assertEquals("hello", service.received.single().data["text"])
        assertTrue(done.task.isComplete)
    }
}

/**
 * Records each delivered message so the test can read its data.
 */
class ReceivingService : FirebaseMessagingService() {
    val received = ArrayList<RemoteMessage>()

    override fun onMessageReceived(message: RemoteMessage) {
        received.add(message)
    }
}
