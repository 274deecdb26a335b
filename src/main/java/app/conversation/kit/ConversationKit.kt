/*
 * Declares the kit's calls: login, user creation and logout return a ConversationResult, while
 * most fetch and send calls return Any? that callers cast themselves. Listener and event calls do
 * not suspend.
 */
package app.conversation.kit

import app.model.ActivityData
import app.model.Environment
import messaging.store.MessageStore
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.User

/** The conversation kit's public API; each call is one action of the store. */
internal interface ConversationKit {
    /**
     * Null while no user is known; the screen view model then creates one before it makes a
     * conversation.
     */
    val user: User?
    suspend fun loginUser(jwt: String): ConversationResult
    suspend fun setVisitType(environment: Environment)
    suspend fun createUser(proactiveMessageId: Int?): ConversationResult
    suspend fun removeConversation(conversationId: String)
    fun getConversationMetadataService(): MessageStore
    /**
     * The screen view model pairs each add with a remove in a finally block.
     */
    fun addListener(listener: ConversationKitEventListener)
    fun removeListener(listener: ConversationKitEventListener)
    suspend fun fetchVisitType(): Environment
    fun postEvent(event: ProactiveMessageStatusChanged)
    suspend fun checkForPersistedUser(): Any?
    suspend fun connect()
    suspend fun sendProactiveMessageReferral(proactiveMessageId: Int?, conversationId: String): Any?
    suspend fun logoutUser(): ConversationResult
    suspend fun createConversation(proactiveMessageId: Int?): Any?
    suspend fun sendActivityData(activityData: ActivityData, conversationId: String)
    /**
     * The screen reads a ConversationSuccess holding a List<Message> as the older page, and treats
     * anything else as a failure.
     */
    suspend fun loadMoreMessages(conversationId: String, beforeTimestamp: Double): Any?
    suspend fun getProactiveMessage(proactiveMessageId: Int): Any?
    suspend fun getConversations(offset: Int): Any?
    suspend fun getConversation(conversationId: String): Any?
    suspend fun sendMessage(message: Message, conversationId: String): Any?
    suspend fun clearProactiveMessage(proactiveMessageId: Int)
    suspend fun disconnect()
    suspend fun updatePushToken(pushToken: String): Any?
}
