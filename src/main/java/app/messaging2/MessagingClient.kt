/*
 * Wraps ConversationKit login and logout so their outcomes become LoadResult values, and offers
 * callback versions that launch step classes in scope. login and logout return at once; the
 * launched step later calls a listener. Listener add and remove also launch in scope, then switch
 * to eventDispatcher.mainDispatcher. The companion holds process-wide state: the serializer used
 * by initialization, a lateinit instance, and an application scope on Dispatchers.Main.
 */
package app.messaging2

import app.chat.ChatSession
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKit
import app.conversation.kit.ConversationSuccess
import ij.PageViewEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import lc.ConfigurationStore
import pj.SdkState
import unnamed.ChatHandle
import zendesk.conversationkit.android.model.User

class MessagingClient internal constructor(
    val messaging: SdkState,
    val scope: CoroutineScope,
    val eventDispatcher: ChatSession,
    internal val conversationKit: ConversationKit,
    pageViewEvents: PageViewEvents,
) {
    /**
     * Logs the user of [jwt] in, as a LoadResult. Success holds a user with the id and a possibly null
     * external id.
     */
    suspend fun loginUser(jwt: String): LoadResult {
        return when (val result = conversationKit.loginUser(jwt)) {
            is ConversationFailure -> Failure(result.error)
            is ConversationSuccess -> {
                // A ConversationSuccess here must carry a User; its id and externalId become a
                // ZendeskUser.
                val meta = (result.value as User).externalId
                Success(ZendeskUser((result.value as User).id, meta))
            }
        }
    }

    suspend fun logoutUser(): LoadResult {
        return when (val response = conversationKit.logoutUser()) {
            is ConversationFailure -> Failure(response.error)
            is ConversationSuccess -> Success(Unit)
        }
    }

    /** Logs the user of [jwt] in through the login step, in [scope]; [onSuccess] gets the user. */
    fun login(jwt: String, onSuccess: SuccessListener, onFailure: ErrorListener) {
        // Listeners run inside the launched coroutine, so they use scope's dispatcher, not the
        // caller's thread.
        scope.launch { LoginUserCoroutine(this@MessagingClient, jwt, onFailure, onSuccess).run() }
    }

    /** Logs the user out through the logout step, in [scope]. */
    fun logout(onSuccess: SuccessListener, onFailure: ErrorListener) {
        scope.launch { LogoutUserCoroutine(this@MessagingClient, onFailure, onSuccess).run() }
    }

    fun addEventListener(listener: ChatHandle) {
        scope.launch { ClientDispatchCoroutine(this@MessagingClient, listener).run() }
    }

    fun removeEventListener(listener: ChatHandle) {
        scope.launch { ConversationDispatchCoroutine(this@MessagingClient, listener).run() }
    }

    /**
     * Failure keeps ConversationFailure's cause as its error.
     */
    private val ConversationFailure.error get() = cause

    companion object {
        val serializer = ConfigurationStore()
        /**
         * Reading before assignment throws UninitializedPropertyAccessException.
         */
        lateinit var instance: MessagingClient

        /**
         * SupervisorJob keeps one failed child coroutine from cancelling the others in
         * applicationScope.
         */
        val coroutineContext = SupervisorJob()
        val cache = Mutex()
        val applicationScope = CoroutineScope(Dispatchers.Main + coroutineContext)
    }
}
