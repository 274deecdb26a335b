package app.conversation2

import app.apps.ApiService
import app.conversation.ConversationStore
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.ConversationSuccess
import app.conversation4.ActionResult
import app.conversation4.ActionResultWithConversation
import app.conversation4.ActionWithId
import app.conversation4.ActionWithMessage
import app.conversation4.ClientDtoFactory
import app.conversation4.ClientSettings
import app.conversation4.ConversationAction
import app.conversation4.ConversationResult
import app.conversation4.LoadState
import app.conversation4.SendMessageResult
import app.conversation4.SuspendActionHandler
import errors.ConversationException
import facade.ConversationFacade
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import realtime.EventSink
import storage.AppStorage
import utils.isCancellation
import utils.isNetworkError
import utils.mergeMessages
import utils.toUser
import utils.userId
import zendesk.conversationkit.android.model.User

internal class ConversationRepository(
    val authConfig: ConversationKitSettings,
    val facade: ConversationFacade,
    val conversationStore: EventSink,
    val api: ApiService,
    val api2: ConversationStore,
    val conversationStore2: AppStorage,
    val userRepository: ClientSettings,
    val conversationStorage: ConversationStore,
    val clientFactory: ClientDtoFactory,
    val clientApi: com.google.android.gms.common.internal.e_2,
    var currentUser: User
) : SuspendActionHandler {
    val accessMutex: Mutex = Mutex()

    // Held while a message is being sent.
    val backgroundScope: Mutex = Mutex()

    suspend fun loadConversation(
        action: ActionWithId
    ): ConversationResult {
        try {
            val conversation = fetchConversation(action.conversationId)
            val mergedConversation = mergePendingMessages(conversation)

            return ActionResult(ConversationSuccess(mergedConversation))
        } catch (t: ConversationException) {
            return ActionResult(ConversationFailure(t))
        } catch (t: Throwable) {
            // As in the other actions, cancellation and network errors are passed to handleError.
            return if (isCancellation(t) || isNetworkError(t)) handleError(t) else ActionResult(ConversationFailure(t))
        }
    }

    suspend fun refreshUser(): ConversationResult {
        try {
            val response = api.userService.fetchUser(userId(currentUser), api.appId, api.clientId)
            val user = response.toUser(facade.config.appId, currentUser.b())
            // currentUser is replaced before saveUser runs, so it stays replaced even if saving
            // throws.
            currentUser = user

            conversationStore2.saveUser(user)

            // Only the first conversation with f set is fetched. With none, the result carries a
            // null conversation.
            val currentConversationId = currentUser.conversations.firstOrNull { it.f }?.id
            val conversation = currentConversationId?.let { getConversation(it) }

            return ActionResultWithConversation(ConversationSuccess(currentUser), conversation)
        } catch (t: ConversationException) {
            return ActionResultWithConversation(ConversationFailure(t), null)
        } catch (t: Throwable) {
            return if (isCancellation(t) || isNetworkError(t)) {
                handleError(t)
            } else {
                ActionResultWithConversation(ConversationFailure(t), null)
            }
        }
    }

    /**
     * Send a message to a conversation while holding the send lock.
     *
     * On success, the sent message is merged into the stored conversation and a [SendMessageResult] is returned.
     * On error, the message is updated in the stored conversation and a failed [SendMessageResult] is returned;
     * cancellation and network errors are passed to the error handler instead.
     */
    suspend fun sendMessage(action: ConversationAction): ConversationResult {
        // Sends run one at a time. The read, merge and store below would otherwise let two sends
        // overwrite each other's stored conversation.
        backgroundScope.withLock {
            // If the conversation is not stored, nothing is sent and the method returns
            // LoadState.STOP, which releases the lock.
            val storedConversation = getConversation(action.conversationId) ?: return LoadState.STOP
            try {
                val message = sendMessage2(action)
                // The predicate selects the local entry with the action's message id, which is
                // merged with the message the server returned.
                val messages = storedConversation.messages.mergeMessages(message) { it.id == action.message.id }
                // Messages are re-sorted by received, so the merged message takes its place in
                // time order.
                val conversation = storedConversation.copy(messages = messages.sortedWith(compareBy { it.received }))

                storeConversation(conversation)

                return SendMessageResult(ConversationSuccess(message), action.conversationId, message, conversation)
            } catch (t: ConversationException) {
                // On failure, the stored copy of the message is updated, and the failed result
                // carries that updated conversation.
                val updatedConversation =
                    updateConversationMessages(action.conversationId) { it.id == action.message.id }
                return createFailedSendResult(action, updatedConversation, t)
            } catch (t: Throwable) {
                // Cancellation and network errors go to handleError instead of becoming a failed
                // send. Every other throwable fails the send.
                return if (isCancellation(t) || isNetworkError(t)) {
                    handleError(t)
                } else {
                    val updatedConversation =
                        updateConversationMessages(action.conversationId) { it.id == action.message.id }
                    createFailedSendResult(action, updatedConversation, t)
                }
            }
        }
    }

    /**
     * Passes the event of the action on to [ClientSettings].
     */
    suspend fun sendEvent(action: ActionWithMessage): LoadState {
        userRepository.setEnvironment(action.payload)

        // This always returns STOP, whatever the payload.
        return LoadState.STOP
    }
}
