package app.conversation.kit

import app.model.ActivityData
import app.model.Environment
import messaging.store.MessageStore
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.User

/** The conversation kit's public API; each call is one action of the store. */
internal interface ConversationKit {
    val user: User?
    suspend fun loadConversation(jwt: String): ConversationResult
    suspend fun dispatchMessage(environment: Environment)
    suspend fun loadPage(proactiveMessageId: Int?): ConversationResult
    suspend fun removeConversation(conversationId: String)
    fun getConversationMetadataService(): MessageStore
    fun addListener(listener: ConversationKitEventListener)
    fun removeListener(listener: ConversationKitEventListener)
    suspend fun fetchState(): Environment
    fun postEvent(event: ProactiveMessageStatusChanged)
    suspend fun initialize(): Any?
    suspend fun reset()
    suspend fun updateUnreadCount(unreadCount: Int?, conversationId: String): Any?
    suspend fun loadUser(): ConversationResult
    suspend fun loadPageOfMessages(proactiveMessageId: Int?): Any?
    suspend fun updateConversation(settings: ActivityData, conversationId: String)
    suspend fun trackNumericEvent(conversationId: String, beforeTimestamp: Double): Any?
    suspend fun setPollingInterval(proactiveMessageId: Int): Any?
    suspend fun setMessagePageSize(offset: Int): Any?
    suspend fun setLocale(conversationId: String): Any?
    suspend fun updateMessage(message: Message, conversationId: String): Any?
    suspend fun setConnectionTimeout(proactiveMessageId: Int)
    suspend fun disconnect()
    suspend fun updatePushToken(pushToken: String): Any?
}
