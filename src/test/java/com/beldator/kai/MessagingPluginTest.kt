/*
 * Drives the messaging plugin the way Dart does: each test sends a method call on
 * MESSAGING_CHANNEL to a fully set-up MainActivity, and the plugin reports outcomes later as
 * methods sent back to Dart, such as initialize_success or login_failure. A BackendStandIn server
 * is started per test. Because those answers arrive after the call returns, tests poll with await,
 * which idles the main looper so posted replies get delivered, then read the latest matching
 * method with awaitToDart. Initialization must come before login, and login before any
 * conversation work, an order the initialize and login helpers keep.
 */
package com.beldator.kai

import android.os.Looper
import app.conversation.kit.ConversationSuccess
import app.imagepicker.StandardMessageCodec
import app.messaging2.MessagingClient
import backend.BackendStandIn
import embedding.GeneratedPluginRegistrant.MESSAGING_CHANNEL
import java.nio.ByteOrder
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zendesk.conversationkit.android.model.Conversation

/** The chat plugin, called from Dart on the started activity, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MessagingPluginTest {
    /**
     * Started for each test instance and shut down in stop, so every test gets a fresh server.
     */
    private val server = BackendStandIn().start()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val codec = StandardMessageCodec()

    @After
    fun stop() = server.shutdown()

    /**
     * Polls the condition every 5 ms for up to 10 seconds. Idling the main looper on each pass
     * runs the callbacks the plugin posted, and without it nothing would reach Dart. On timeout
     * the check fails and reports everything sent to Dart so far.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; sent to Dart: ${toDart()}" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The call's answer: its value, or the error's code, message and details. */
    private fun call(method: String, args: Map<String, Any?> = emptyMap()) = callFromDart(activity, MESSAGING_CHANNEL, method, args)

    /** The methods sent to Dart on the chat channel, with their arguments. */
    private fun toDart() = activity.engine.messagesToDart.filter { it.first == MESSAGING_CHANNEL }
        .map { it.second!!.duplicate().order(ByteOrder.LITTLE_ENDIAN).let { b -> codec.readValue(b) to codec.readValue(b) } }

    /**
     * Waits until Dart has been sent the method at least once, then returns the arguments of the
     * most recent one, so a repeated method yields its latest arguments.
     */
    private fun awaitToDart(method: String): Any? {
        await { toDart().any { it.first == method } }
        return toDart().last { it.first == method }.second
    }

    private fun initialize(key: String = server.channelKey("int")) =
        call("initialize", mapOf("channelKey" to key, "baseUrl" to "http://localhost/"))

    /**
     * Initializes with the server's key and waits for success, then logs in with a JWT the server
     * signs for externalId and returns the login_success arguments as a map.
     */
    private fun login(externalId: String = "ann"): Map<*, *> {
        initialize()
        awaitToDart("initialize_success")
        call("login", mapOf("jwt" to server.jwt(externalId)))
        return awaitToDart("login_success") as Map<*, *>
    }

    @Test
    fun initializeBuildsTheClientFromTheChannelKeysSettings() {
        // This key was not produced by server.channelKey. The call itself answers null, and the
        // failure reaches Dart only afterwards, as initialize_failure carrying an error.
        assertEquals(null, initialize("bm90IGEga2V5"))
        assertTrue((awaitToDart("initialize_failure") as Map<*, *>)["error"] != null)
        initialize()
        awaitToDart("initialize_success")
        // After a successful initialize, no user exists until login.
        assertEquals(null, MessagingClient.instance.conversationKit.user)
    }

    @Test
    fun callsBeforeInitializeAreHarmless() {
        // Clears the static instance through reflection, so the calls below meet an uninitialized
        // client.
        MessagingClient::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Login is answered directly with an error whose code is not_initialized. Logout instead
        // reports the uninitialized lateinit property through logout_failure.
        assertEquals("not_initialized", (call("login", mapOf("jwt" to "x")) as List<*>)[0])
        call("logout")
        assertEquals(mapOf("error" to "lateinit property instance has not been initialized"), awaitToDart("logout_failure"))
    }

    @Test
    fun loginAnswersTheUserOrTheRefusal() {
        val user = login()
        // The user's externalId must be ann, and its id must match the kit's current user.
        assertEquals(listOf("ann", user["id"]), listOf(user["externalId"], MessagingClient.instance.conversationKit.user?.id))
        call("login", mapOf("jwt" to "not a jwt"))
        assertTrue((awaitToDart("login_failure") as Map<*, *>)["error"] != null)
    }

    @Test
    fun logoutEndsTheSessionAndStopsTheEvents() {
        login()
        call("logout")
        awaitToDart("logout_success")
        assertEquals(null, MessagingClient.instance.conversationKit.user)
        // Logout must also leave the event dispatcher with no listeners.
        assertTrue(MessagingClient.instance.eventDispatcher.listeners.isEmpty())
    }

    @Test
    fun aLogoutThatTheServerRefusesAnswersTheFailure() {
        // Revoking the user on the server makes its logout request fail.
        server.revoke(login()["id"] as String)
        call("logout")
        assertTrue((awaitToDart("logout_failure") as Map<*, *>)["error"] != null)
    }

    @Test
    fun aBusinessReplyReachesDartAsAnEvent() {
        val userId = login()["id"] as String
        // Waits until the user's realtime subscription exists; otherwise the business message
        // could be posted before anything listens.
        await { server.subscribers(userId) == 1 }
        var conversation: Conversation? = null
        // createConversation suspends, so it runs in the client's scope and the test polls until
        // the result is set.
        MessagingClient.applicationScope.launch {
            conversation = (MessagingClient.instance.conversationKit.createConversation(null) as ConversationSuccess).value as Conversation
        }
        await { conversation != null }
        server.postAsBusiness(conversation!!.id, "hello")
        await { toDart().any { it.first == "event" && (it.second as Map<*, *>)["type"] == "MessageReceived" } }
        val event = toDart().last { (it.second as? Map<*, *>)?.get("type") == "MessageReceived" }.second as Map<*, *>
        // The text sits at event.message.content.text inside the arguments of the event method.
        assertEquals("hello", (((event["event"] as Map<*, *>)["message"] as Map<*, *>)["content"] as Map<*, *>)["text"])
    }
}
