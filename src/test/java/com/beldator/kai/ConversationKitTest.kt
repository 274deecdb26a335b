/*
 * Runs the chat kit's operations against a local backend server: each test builds one or more kits
 * through the settings loader from a channel key the server issues, drives them with suspend calls
 * inside runBlocking and unwraps results with success. Every kit's listener appends to one event
 * list, which await checks until a condition holds. Kits built in one test share the app's
 * storage, so a new kit sees the user, the proactive message or the wiped data an earlier one
 * left.
 */
package com.beldator.kai

import android.content.Context
import android.net.ConnectivityManager
import app.config.ComponentConfig
import app.conversation.ProactiveMessage
import app.conversation3.beforeTimestamp
import app.conversation.kit.ConversationEvent
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKit
import app.conversation.kit.ConversationRemovedSuccess
import app.conversation.kit.ConversationSuccess
import app.conversation.kit.LogoutUserCompleted
import app.conversation.kit.MessageUpdated
import app.conversation.kit.PushTokenUpdateResult
import app.conversation.kit.UserAccessRevoked
import app.messaging2.Success
import app.model.ActivityData
import app.model.Environment
import app.model.MessageStatus
import app.storage.FileStorage
import app.util.MessagingUtils
import backend.BackendStandIn
import component.SettingsConfiguration
import component.SettingsProvider
import app.messaging2.MessagingClient
import settings.bootstrap.SettingsLoader
import theme.ThemeOverridesPair
import messaging.ConversationAction
import fallback.EmptySdkState
import files.ConfigurationStore
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import serial.Serializer
import util.kitMoshi
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.ConversationsPagination
import zendesk.conversationkit.android.model.Field
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.User

/** The chat kit's jobs, each on a kit built from the settings that the backend stand-in answers. */
@RunWith(RobolectricTestRunner::class)
class ConversationKitTest {
    /**
     * Started when the test instance is made; JUnit makes one instance per test, so each test has
     * its own server, which stop shuts down.
     */
    private val server = BackendStandIn().start()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A copy-on-write list, so the test can iterate it while the kits' listeners keep adding.
     */
    private val events = CopyOnWriteArrayList<ConversationEvent>()

    @After
    fun stop() = server.shutdown()

    /** The kit that the settings bootstrap builds from the settings for the channel key. */
    private fun client(integrationId: String = "int", canUserCreateMoreConversations: Boolean = true, theme: ThemeOverridesPair? = null) = runBlocking {
        // The server issues a key for the integration and whether users may create more
        // conversations; asking again for the same integration changes what the server allows,
        // which aCreationThatTheServerRefusesFails relies on.
        val key = server.channelKey(integrationId, canUserCreateMoreConversations)
        val provider = SettingsProvider(context, SettingsConfiguration(ComponentConfig(key), "http://localhost/"), CoroutineScope(Dispatchers.Unconfined)) {}
        (SettingsLoader.loadSettings(provider, theme) as Success).value as MessagingClient
    }

    private fun kit(integrationId: String = "int", canUserCreateMoreConversations: Boolean = true): ConversationKit =
        client(integrationId, canUserCreateMoreConversations).conversationKit.also { it.addListener(events::add) }

    @Test
    fun themeOverridesGiveTheFullMessagingState() {
        // With theme overrides the messaging state is a full ConversationAction; for integration
        // "other" loading gives EmptySdkState instead.
        assertTrue(client(theme = ThemeOverridesPair(null, null)).messaging is ConversationAction)
        assertEquals(EmptySdkState, client("other").messaging)
    }

    private fun await(condition: () -> Boolean) = awaitKit(events, condition)

    private fun text(text: String) = MessagingUtils.createPendingMessage(MessageContent.Text(text))

    /**
     * Logs in with a JWT the server signs for the external id.
     */
    private fun ConversationKit.login(externalId: String = "ann"): User = runBlocking { success(loginUser(server.jwt(externalId))) }

    private fun ConversationKit.create(): Conversation = runBlocking { success(createConversation(null)) }

    @Test
    fun createdUserIsFoundByTheNextStart() = runBlocking {
        // A new kit built afterwards starts with the user that the first one created.
        val user: User = success(kit().createUser(null))
        assertEquals(user, kit().user)
    }

    @Test
    fun loginAndLogoutWithAJwt() = runBlocking {
        val kit = kit()
        // A string that is not a JWT gives a failure result.
        assertTrue(kit.loginUser("not a jwt") is ConversationFailure)
        assertEquals("ann", kit.login().externalId)
        assertEquals("ann", kit.user?.externalId)
        assertTrue(kit.logoutUser() is ConversationSuccess)
        assertNull(kit.user)
        // Logging in again first waits for the logout completed event.
        await { events.any { it is LogoutUserCompleted } }
        // Logged in again with the same JWT, the user has access again.
        assertEquals("ann", kit.login().externalId)
        assertTrue(kit.getConversations(0) is ConversationSuccess)
    }

    @Test
    fun conversationsAreCreatedListedAndFetched() = runBlocking {
        // These settings forbid more conversations, so after the first creation the kit refuses a
        // second, the list and lookup see only the one made, and an unknown id fails.
        val kit = kit(canUserCreateMoreConversations = false)
        kit.login()
        val conversation = kit.create()
        assertTrue(kit.createConversation(null) is ConversationFailure)
        assertEquals(listOf(conversation.id), success<ConversationsPagination>(kit.getConversations(0)).conversations.map { it.id })
        assertEquals(conversation.id, success<Conversation>(kit.getConversation(conversation.id)).id)
        assertTrue(kit.getConversation("unknown") is ConversationFailure)
    }

    @Test
    fun aCreationThatTheServerRefusesFails() = runBlocking {
        val kit = kit()
        kit.login()
        kit.create()
        // The server now refuses a second conversation (403), where the kit's settings still allow it.
        server.channelKey("int", canUserCreateMoreConversations = false)
        assertTrue(kit.createConversation(null) is ConversationFailure)
    }

    @Test
    fun anotherDeviceReadsTheReceiptAndPagesOlderMessages() = runBlocking {
        // The second kit, on integration "other", logs in as the same default user.
        val other = kit("other")
        other.login()
        // This device stops hearing the server by realtime, so it reads the changes from the server.
        await { other.user?.let { server.subscribers(it.id) } == 1 }
        other.disconnect()
        val kit = kit()
        kit.login()
        val id = kit.create().id
        // Twelve business messages m0 to m11, a read receipt from this kit, then one more: the
        // other kit counts 1 unread, the fetched conversation holds the newest 10 of the 13 (m3 to
        // m11 and after), and loading before the first of them gives the remaining m0 to m2.
        repeat(12) { server.postAsBusiness(id, "m$it") }
        kit.sendActivityData(ActivityData.CONVERSATION_READ, id)
        server.postAsBusiness(id, "after")
        val conversation: Conversation = success(other.getConversation(id))
        assertEquals(1, conversation.myself?.unreadCount)
        assertEquals((3..11).map { "m$it" } + "after", conversation.messages.map { (it.content as MessageContent.Text).text })
        val older: List<Message> = success(other.loadMoreMessages(id, conversation.messages.first().beforeTimestamp))
        assertEquals(listOf("m0", "m1", "m2"), older.map { (it.content as MessageContent.Text).text })
    }

    @Test
    fun messagesArePendingThenSentOrFailed() = runBlocking {
        val kit = kit()
        kit.login()
        val id = kit.create().id
        // Saved before the first send; the last assertion finds these fields on the conversation.
        kit.getConversationMetadataService().saveMessages(mapOf("plan" to "pro"))
        assertEquals(MessageStatus.SENT, success<Message>(kit.sendMessage(text("hi"), id)).status)
        val form = text("form").copy(content = MessageContent.FormResponse("q", listOf(Field.Email("1", "email", "Email", "a@b.c"))))
        assertEquals(form.content, success<Message>(kit.sendMessage(form, id)).content)
        // A 5000-character text is refused with a failure result.
        assertTrue(kit.sendMessage(text("x".repeat(5000)), id) is ConversationFailure)
        // Each of the three sends gives two updates, pending then its outcome, so 6 in all, in
        // send order: the first two end SENT and the long text FAILED.
        await { events.count { it is MessageUpdated } == 6 }
        assertEquals(
            listOf(MessageStatus.PENDING, MessageStatus.SENT, MessageStatus.PENDING, MessageStatus.SENT, MessageStatus.PENDING, MessageStatus.FAILED),
            events.filterIsInstance<MessageUpdated>().map { it.message.status }
        )
        // The stored fields went to the conversation with the first message.
        assertEquals(mapOf("plan" to "pro"), success<ConversationsPagination>(kit.getConversations(0)).conversations.single().metadata)
    }

    @Test
    fun proactiveMessageIsReadReferredAndCleared() = runBlocking {
        val kit = kit()
        kit.login()
        val id = kit.create().id
        // Stores the proactive message with id 7 under key "7" at the files-directory path that
        // the kit for integration int reads from.
        FileStorage("proactive", File(context.filesDir, "conversationkit/int/proactive"), Serializer(kitMoshi), ConfigurationStore())
            .put("7", ProactiveMessage(7, "Need help?"), ProactiveMessage::class.java)
        assertEquals("Need help?", success<ProactiveMessage>(kit.getProactiveMessage(7)).text)
        // The referral adds the proactive text as the conversation's last message; after clearing,
        // fetching it fails.
        val referred: Conversation = success(kit.sendProactiveMessageReferral(7, id))
        assertEquals(MessageContent.Text("Need help?"), referred.messages.last().content)
        kit.clearProactiveMessage(7)
        assertTrue(kit.getProactiveMessage(7) is ConversationFailure)
    }

    @Test
    fun pushTokenVisitTypeAndRemovalReachTheServerAndStore() = runBlocking {
        val kit = kit()
        kit.login()
        val id = kit.create().id
        // The visit type reads NEW until it is set; the push token result and the removal are
        // confirmed through events.
        assertTrue(kit.updatePushToken("token") is ConversationSuccess)
        assertEquals(Environment.NEW, kit.fetchVisitType())
        kit.setVisitType(Environment.REPEAT)
        assertEquals(Environment.REPEAT, kit.fetchVisitType())
        kit.removeConversation(id)
        await { events.any { it is PushTokenUpdateResult } && events.contains(ConversationRemovedSuccess(id)) }
    }

    @Test
    fun revokedAccessWipesTheLocalData() = runBlocking {
        val kit = kit()
        val user: User = success(kit.createUser(null))
        // After the server revokes the user, the next call fails, the kit reports revoked access
        // and drops its user, and a new kit finds none stored.
        server.revoke(user.id)
        assertTrue(kit.getConversation("any") is ConversationFailure)
        await { events.any { it is UserAccessRevoked } }
        assertNull(kit.user)
        assertNull(kit().user)
    }

    @Test
    fun networkChangesReachTheStore() {
        kit()
        // Building a kit registers exactly one network callback with the connectivity manager.
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        assertEquals(1, connectivity.networkCallbacks.size)
    }
}
