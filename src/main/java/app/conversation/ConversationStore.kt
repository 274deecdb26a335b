package app.conversation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import serial.ConversationStorage
import app.conversation2.ChatCacheAction
import app.conversation2.ClearConversationAction
import app.conversation2.ConversationLoadAction
import app.conversation2.ConversationSaveAction
import zendesk.conversationkit.android.model.Conversation

/** Conversations kept on [storage] by id, read and written on [dispatcher]. */
class ConversationStore(@JvmField val storage: ConversationStorage, val dispatcher: CoroutineDispatcher = Dispatchers.IO) {
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> run(block: Any): T = withContext(dispatcher, block as suspend CoroutineScope.() -> T)

    suspend fun saveConversation(conversation: Conversation): Unit = run(ConversationSaveAction(this, conversation, null))

    suspend fun getConversation(conversationId: String): Conversation? = run(ConversationLoadAction(this, conversationId, null))

    suspend fun remove(conversationId: String): Unit = run(ChatCacheAction(this, conversationId, null))

    suspend fun clear(): Unit = run(ClearConversationAction(this, null))

    /** The proactive message stored under [id], if any. */
    suspend fun getProactiveMessage(id: Int): ProactiveMessage? = withContext(dispatcher) { storage.get(ProactiveMessage::class.java, "$id") }

    suspend fun remove(id: Int) = remove("$id")

    suspend fun clearProactiveMessages() = clear()
}

/** A message that the app shows the user before any conversation; a reply to it opens one. */
data class ProactiveMessage(val id: Int, val text: String)
