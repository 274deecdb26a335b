/*
 * Runs the conversation kit's realtime behaviour against BackendStandIn. kit loads the settings
 * for a channel key, takes the conversation kit from the resulting client and records every event
 * it emits into events. subscribed then creates or logs in a user, waits until the server counts
 * one realtime subscription for them and creates a conversation, so each test starts connected.
 * realtime builds a second, separate Faye client on the same endpoint to watch connection statuses
 * directly. Tests post as the business, drop or corrupt sockets, and poll for the resulting
 * events.
 */
package com.beldator.kai

import android.content.Context
import android.net.Uri
import app.config.ComponentConfig
import app.conversation.kit.ActivityEventReceived
import app.conversation.kit.ConnectionStatus
import app.conversation.kit.ConnectionStatus.CONNECTED_REALTIME
import app.conversation.kit.ConnectionStatus.CONNECTING_REALTIME
import app.conversation.kit.ConnectionStatus.DISCONNECTED
import app.conversation.kit.ConversationAddedSuccess
import app.conversation.kit.ConversationEvent
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKit
import app.conversation.kit.ConversationRemovedSuccess
import app.conversation.kit.ConversationUpdated
import app.conversation.kit.MessageReceived
import app.conversation.kit.MessageUpdated
import app.conversation4.StoreAction
import app.conversation4.RealtimeConnectionStatusUpdate
import app.conversation4.Handler
import app.messaging2.Success
import app.model.ActivityData
import app.model.MessageStatus
import backend.BackendStandIn
import app.messaging2.MessagingClient
import component.SettingsConfiguration
import component.SettingsProvider
import faye.ws.BayeuxClient
import faye.ws.WebSocketTransport
import java.io.File
import java.time.LocalDateTime
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import realtime.SunCoFayeClient
import realtime.RealtimeSettings
import settings.bootstrap.SettingsLoader
import zendesk.conversationkit.android.model.Author
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.User

/** The realtime jobs, each on a kit built from the settings that the backend stand-in answers, with its Faye endpoint. */
@RunWith(RobolectricTestRunner::class)
class RealtimeTest {
    private val server = BackendStandIn().start()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Thread-safe, because events arrive from the kit's background work while the test reads them.
     */
    private val events = CopyOnWriteArrayList<ConversationEvent>()

    @After
    fun stop() = server.shutdown()

    private fun kit(): ConversationKit = runBlocking {
        // Unconfined runs the provider's coroutines on whichever thread resumes them. The loaded
        // Success holds a MessagingClient, and its kit is the one used.
        val provider = SettingsProvider(context, SettingsConfiguration(ComponentConfig(server.channelKey("int")), "http://localhost/"), CoroutineScope(Dispatchers.Unconfined)) {}
        ((SettingsLoader.loadSettings(provider, null) as Success).value as MessagingClient).conversationKit.also { it.addListener(events::add) }
    }

    private fun await(condition: () -> Boolean) = awaitKit(events, condition)

    /** A kit whose user (anonymous, or [externalId] logged in with a JWT) is subscribed, and a conversation of that user. */
    private fun subscribed(externalId: String? = null): Triple<ConversationKit, User, String> = runBlocking {
        val kit = kit()
        // An externalId logs in with a server-signed JWT; otherwise an anonymous user is created.
        val user: User = success(externalId?.let { kit.loginUser(server.jwt(it)) } ?: kit.createUser(null))
        // One subscriber means the kit's own realtime client has joined before the conversation is
        // made.
        await { server.subscribers(user.id) == 1 }
        Triple(kit, user, success<Conversation>(kit.createConversation(null)).id)
    }

    /**
     * A pending user message whose local id comes from the content's hash code.
     */
    private fun message(content: MessageContent) = Message("local-${content.hashCode()}", Author(type = "user"), MessageStatus.PENDING, LocalDateTime.now(), LocalDateTime.now(), content)

    /**
     * Texts of received messages in arrival order; the cast expects every received message to be
     * text.
     */
    private fun texts() = events.filterIsInstance<MessageReceived>().map { (it.message.content as MessageContent.Text).text }

    /** The realtime client as the kit joins it, on the Faye URL that the channel key leads to, reporting its status. */
    private fun realtime(user: User, statuses: MutableList<ConnectionStatus>): SunCoFayeClient {
        // The channel key is Base64 of JSON carrying settings_url. The Faye URL is that URL with
        // settings/int replaced by faye.
        val settingsUrl = Regex("\"settings_url\":\"([^\"]*)\"").find(String(Base64.getDecoder().decode(server.channelKey("int"))))!!.groupValues[1]
        val url = settingsUrl.replace("settings/int", "faye")
        return SunCoFayeClient(BayeuxClient(url, WebSocketTransport(OkHttpClient())), RealtimeSettings(0, 200, 3, TimeUnit.MILLISECONDS), "app").apply {
            // Each store action the client emits is cast to a status update and its status
            // recorded.
            actionHandler = object : Handler {
                override suspend fun handle(action: StoreAction) {
                    statuses += (action as RealtimeConnectionStatusUpdate).connectionStatus
                }
            }
            // The user is supplied as a function that always returns this user.
            this.user = { user }
            connect()
        }
    }

    @Test
    fun fayeSocketSubscribesAndReconnectsAfterADrop() {
        val (_, user) = subscribed()
        val statuses = CopyOnWriteArrayList<ConnectionStatus>()
        realtime(user, statuses)
        await { statuses.contains(CONNECTED_REALTIME) }
        server.dropSockets()
        // Dropping the sockets causes a disconnect and one reconnect, four statuses in all.
        await { statuses.size == 4 }
        assertEquals(listOf(CONNECTING_REALTIME, CONNECTED_REALTIME, DISCONNECTED, CONNECTED_REALTIME), statuses)
        // The kit's own client came back too.
        await { server.subscribers(user.id) == 2 }
    }

    @Test
    fun subscriptionWithWrongCredentialsIsRefused() {
        val (_, user) = subscribed()
        val statuses = CopyOnWriteArrayList<ConnectionStatus>()
        // A wrong session token: the socket still connects, but the subscription is refused.
        val realtime = realtime(user.copy(sessionToken = "guessed"), statuses)
        await { realtime.realtimeClient.connected }
        // Gives any late status time to arrive. Only the connecting status may be recorded, and
        // the server must still count just the kit's subscription.
        Thread.sleep(300)
        assertEquals(listOf(CONNECTING_REALTIME), statuses)
        assertEquals(1, server.subscribers(user.id))
    }

    @Test
    fun kitDisconnectsAndConnectsRealtime() = runBlocking {
        val (kit, user) = subscribed()
        // disconnect must remove the subscription on the server, and connect must restore it.
        kit.disconnect()
        await { server.subscribers(user.id) == 0 }
        kit.connect()
        await { server.subscribers(user.id) == 1 }
    }

    @Test
    fun businessMessageIsReceivedAndStoredAndAnEchoIsDropped() = runBlocking {
        val (kit, _, id) = subscribed("ann")
        server.postAsBusiness(id, "hello")
        await { texts() == listOf("hello") }
        // The user's own message is sent and marked SENT, and its realtime echo must not appear as
        // a received message.
        assertEquals(MessageStatus.SENT, success<Message>(kit.sendMessage(message(MessageContent.Text("mine")), id)).status)
        server.postAsBusiness(id, "after")
        await { texts() == listOf("hello", "after") }
        val stored: Conversation = success(kit.getConversation(id))
        // The stored conversation keeps all three messages in send order, the user's own included.
        assertEquals(listOf("hello", "mine", "after"), stored.messages.map { (it.content as MessageContent.Text).text })
    }

    @Test
    fun malformedFramesAreDroppedAndTheSocketStays() {
        val (_, user, id) = subscribed()
        // A non-frame and a frame with an empty message must both be dropped. The business message
        // after them still arrives, so the socket stayed open.
        server.sendRaw("not a frame")
        server.sendRaw("""[{"channel":"/sdk/apps/app/appusers/${user.id}","data":{"events":[{"message":{}}]}}]""")
        server.postAsBusiness(id, "after")
        await { texts() == listOf("after") }
    }

    @Test
    fun conversationsAreAddedAndRemovedByRealtime() {
        val (_, _, id) = subscribed()
        // Creating the conversation is itself announced as an addition. Removing it on the server
        // must then arrive as ConversationRemovedSuccess for the same id.
        await { events.any { it is ConversationAddedSuccess && it.conversation.id == id } }
        server.removeConversation(id)
        await { events.contains(ConversationRemovedSuccess(id)) }
    }

    @Test
    fun fileSendCompletesByRealtimeAndARefusedUploadFails() = runBlocking {
        val (kit, _, id) = subscribed()
        // Writes a file of size zero bytes into the folder and describes it as FileUpload content
        // with its file URI, name, length and a text MIME type.
        fun upload(name: String, size: Int, folder: File = context.cacheDir): MessageContent {
            val file = File(folder.apply { mkdirs() }, name).apply { writeBytes(ByteArray(size)) }
            return MessageContent.FileUpload(Uri.fromFile(file).toString(), name, file.length(), "text/plain")
        }
        val sent: Message = success(kit.sendMessage(message(upload("a.txt", 3)), id))
        assertEquals(3L, (sent.content as MessageContent.File).mediaSize)
        // One byte over MAX_FILE_SIZE is refused: the send fails, and the message is then updated
        // to FAILED.
        assertTrue(kit.sendMessage(message(upload("big.txt", BackendStandIn.MAX_FILE_SIZE + 1)), id) is ConversationFailure)
        await { events.any { it is MessageUpdated && it.message.status == MessageStatus.FAILED } }
        // Another file of the same name is sent as itself, not as the refused one's copy.
        val other: Message = success(kit.sendMessage(message(upload("big.txt", 4, File(context.cacheDir, "other"))), id))
        // A size of four bytes, not the refused file's size, shows that the second big.txt was
        // read from its own folder.
        assertEquals(4L, (other.content as MessageContent.File).mediaSize)
    }

    @Test
    fun typingAndReadReachTheListeners() = runBlocking {
        val (kit, _, id) = subscribed()
        // Typing start, typing stop and a read go out in this order and must come back as three
        // activity events in the same order.
        listOf(ActivityData.TYPING_START, ActivityData.TYPING_STOP, ActivityData.CONVERSATION_READ).forEach { kit.sendActivityData(it, id) }
        await { events.filterIsInstance<ActivityEventReceived>().map { it.activityEvent.eventType }.size == 3 }
        assertEquals(
            listOf(ActivityData.TYPING_START, ActivityData.TYPING_STOP, ActivityData.CONVERSATION_READ),
            events.filterIsInstance<ActivityEventReceived>().map { it.activityEvent.eventType }
        )
        // The read moved this user's participant.
        await { events.any { it is ConversationUpdated && it.conversation.myself?.lastRead != null } }
    }
}
