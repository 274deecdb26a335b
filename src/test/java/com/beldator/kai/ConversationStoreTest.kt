/*
 * Unit tests for ConversationManager: each test feeds a StoreResult through the handler lambda,
 * dispatches an action and compares the events a listener recorded. The handler returns next,
 * which dispatch sets just before each call, so the action sent is always ConversationAdded and
 * only the result varies. events is cleared at each dispatch, so every assertion sees only that
 * dispatch's events. The assertions run right after runBlocking returns, so they rely on delivery
 * having finished by then.
 */
package com.beldator.kai

import app.conversation.kit.ConversationAddedSuccess
import app.conversation.kit.ConversationEvent
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKitEventListener
import app.conversation.kit.ConversationRemovedFailure
import app.conversation.kit.ConversationSuccess
import app.conversation.kit.ConversationUpdated
import app.conversation.kit.LoadMoreMessages
import app.conversation.kit.LogoutUserCompleted
import app.conversation.kit.MessageUpdated
import app.conversation.kit.UserAccessRevoked
import app.conversation.kit.ConversationKitSettings
import app.conversation4.StoreResult
import app.conversation4.ConversationAdded
import app.conversation4.ConversationAddedResult
import app.conversation4.ConversationManager
import app.conversation4.ConversationRemovedResult
import app.conversation4.LoadMoreMessagesResult
import app.conversation4.LogoutUserResult
import app.conversation4.SendMessageResult
import app.conversation4.UserAccessRevoked as AccessRevokedResult
import app.model.AppSettings
import app.model.KitConfig
import app.model.Integration
import app.model.MessageStatus
import app.model.RetryPolicy
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import zendesk.conversationkit.android.model.Author
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageContent

/** The store hands actions to its handler and delivers each result's events to every listener. */
class ConversationStoreTest {
    /**
     * Read by the handler; the !! throws if a dispatch runs before a result is set.
     */
    private var next: StoreResult? = null
    private val store = ConversationManager({ next!! }, CoroutineScope(Dispatchers.Unconfined))
    private val events = ArrayList<ConversationEvent>()
    private val listener = ConversationKitEventListener { events.add(it) }
    private val conversation = Conversation("c1")
    /**
     * A FAILED message used in the send and load-more results.
     */
    private val message = Message("m1", Author(), MessageStatus.FAILED, null, LocalDateTime.MIN, MessageContent.Text("hi"))
    private val config = KitConfig(AppSettings(null, "app", "App", true), "int", Integration("int", true, true), RetryPolicy(1, 1, 1, 1))

    /**
     * Returns whatever the store's dispatch returns, such as the ConversationSuccess wrapped in
     * the result.
     */
    private fun dispatch(result: StoreResult): Any? = runBlocking {
        next = result
        events.clear()
        store.dispatch(ConversationAdded("c1"))
    }

    @Test
    fun resultsBecomeEventsForEachListenerUntilItIsRemoved() {
        store.addListener(listener)
        val added = ConversationSuccess(conversation)
        // The dispatch returns the wrapped result, and the listener gets it as
        // ConversationAddedSuccess.
        assertEquals(added, dispatch(ConversationAddedResult(added)))
        assertEquals(listOf(ConversationAddedSuccess(conversation)), events)

        val cause = IllegalStateException("gone")
        dispatch(ConversationRemovedResult(ConversationFailure(cause)))
        // A removal failure reaches the listener with its cause.
        assertEquals(listOf(ConversationRemovedFailure(cause)), events)

        store.removeListener(listener)
        dispatch(ConversationAddedResult(added))
        // After removal, the listener receives nothing.
        assertEquals(emptyList<ConversationEvent>(), events)
    }

    @Test
    fun eachResultKindMapsToItsEvents() {
        store.addListener(listener)
        val failure = ConversationFailure(IllegalStateException("refused"))
        dispatch(SendMessageResult(failure, "c1", message, conversation))
        // Even a failed send yields MessageUpdated followed by ConversationUpdated, in that order.
        assertEquals(listOf(MessageUpdated(message, "c1"), ConversationUpdated(conversation)), events)

        dispatch(LoadMoreMessagesResult("c1", conversation, 1.0, ConversationSuccess(listOf(message))))
        assertEquals(listOf(LoadMoreMessages(listOf(message), "c1"), ConversationUpdated(conversation)), events)
        dispatch(LoadMoreMessagesResult("c1", null, 1.0, failure))
        // With no conversation and a failure, only an empty LoadMoreMessages is delivered.
        assertEquals(listOf(LoadMoreMessages(emptyList(), "c1")), events)

        dispatch(LogoutUserResult(ConversationKitSettings("int"), config, ConversationSuccess("user")))
        // A logout success holding "user" is reported as completed with Unit.
        assertEquals(listOf(LogoutUserCompleted(ConversationSuccess(Unit))), events)

        dispatch(AccessRevokedResult(ConversationKitSettings("int"), config, failure))
        assertEquals(listOf(UserAccessRevoked(failure.cause)), events)
        dispatch(AccessRevokedResult(ConversationKitSettings("int"), config, ConversationSuccess(null)))
        // A successful access result yields no event.
        assertEquals(emptyList<ConversationEvent>(), events)
    }
}
