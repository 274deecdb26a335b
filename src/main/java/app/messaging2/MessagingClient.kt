package app.messaging2

import app.chat.ChatSession
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKit
import app.conversation.kit.ConversationSuccess
import ij.PageViewEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import lc.ConfigurationStore
import pj.SdkState

class MessagingClient(
    val messaging: SdkState,
    val scope: CoroutineScope,
    val eventDispatcher: ChatSession,
    val conversationKit: ConversationKit,
    pageViewEvents: PageViewEvents,
) {
    /**
     * Wraps the lookup in a LoadResult. Success holds a user with the id and a possibly null
     * external id.
     */
    suspend fun fetchUser(userId: String): LoadResult {
        return when (val result = conversationKit.getUser(userId)) {
            is ConversationFailure -> Failure(result.error)
            is ConversationSuccess -> {
                val meta = result.value.externalId
                Success(ZendeskUser(result.value.id, meta))
            }
        }
    }

    suspend fun connect(): LoadResult {
        return when (val response = conversationKit.connect()) {
            is ConversationFailure -> Failure(response.error)
            is ConversationSuccess -> Success(Unit)
        }
    }

    companion object {
        val serializer = ConfigurationStore()
        var instance: MessagingClient? = null

        /**
         * Supervisor job, so one failing child coroutine does not cancel its siblings or the
         * scope.
         */
        val coroutineContext = SupervisorJob()
        val cache = Mutex()
        /**
         * Runs on the main dispatcher. Cancelling coroutineContext stops everything launched here.
         */
        val applicationScope = CoroutineScope(Dispatchers.Main + coroutineContext)
    }
}
