package app.conversation2

import app.concurrency.CoroutineContextHolder
import app.conversation.ConversationStore
import app.model.AppSettings2
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationSuccess
import app.conversation4.ActionWithConnection
import app.conversation4.ActionWithStatus
import app.conversation4.ClientDtoFactory
import app.conversation4.ConversationResult
import app.conversation4.EventCache
import app.conversation4.LoadState
import app.conversation4.MessageReceived
import app.conversation4.PendingResult
import app.conversation4.ResultWrapper
import app.conversation4.SendResult
import app.conversation4.SuspendActionHandler
import app.data.ApiEndpoints
import app.data.ConversationStorage
import app.errors.ConversationException
import app.logging.LogTags
import app.metadata.ConversationRequestDecorator
import app.model.AppStorage
import app.model.MessageStatus
import app.persistence.MessageIdGenerator
import app.sorting.ConversationOrder
import app.util.ConversationUtils
import datastore.impl.EventHandlerLambda
import messaging.store.MessageStorage
import zendesk.conversationkit.android.model.Author
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.User

internal class ConversationRepository(
    private val clientSettings: AppSettings2,
    private val userRepository: AppStorage,
    private val settingsStorage: ConversationStore,
    private val conversationStore: ConversationStorage,
    private val eventCache: MessageStorage,
    private val messageSender: MessageIdGenerator,
    private val eventLogger: EventCache,
    private val userStorage: MessageStorage,
    private val conversationBuilder: ConversationRequestDecorator,
    private val settingsHolder: ApiEndpoints,
    private val activityStore: ClientDtoFactory,
    private val eventPublisher: com.google.android.gms.common.internal.e_2,
    private var clientUser: User,
    private val conversationCache: HashMap<String, Conversation>,
    private val messageMutex: CoroutineContextHolder,
    private val eventHandler: CoroutineContextHolder,
) : SuspendActionHandler {

    suspend fun storeMessage(action: MessageReceived): Any {
        // Held across the whole read-check-write so two received messages can't both pass the
        // duplicate check. It is released in finally even when storage throws.
        messageMutex.lock()
        try {
            val conv = getConversation(action.conversationId)
            // A message counts as already stored if its id matches, or if it has the same author
            // and its source id equals eventLogger's source id.
            val isDuplicate = conv != null && conv.messages.any { msg ->
                msg.id == action.message.id ||
                    (msg.author.userId == action.message.author.userId && eventLogger.getSourceId() == action.message.sourceId)
            }
            val event = if (conv != null) ConversationUtils.resolveMessage(action.message, conv) else action.message
            return if (!isDuplicate) {
                // In the user record, the matching conversation keeps only the new message. The
                // full history is appended to the stored conversation below.
                val updatedConversations = clientUser.conversations.map { c ->
                    if (c.id == action.conversationId) c.copy(messages = listOf(event)) else c
                }
                clientUser = clientUser.copy(conversations = updatedConversations)
                messageSender.storeUser(clientUser)

                // If the conversation isn't found, the user is still saved, but the conversation
                // storage and cache are unchanged. The result then carries whatever the cache
                // holds for that id, possibly null.
                conv?.let {
                    val updatedConv = it.copy(messages = it.messages + event)
                    eventCache.saveConversation(updatedConv)
                    conversationCache[action.conversationId] = updatedConv
                }
                SendResult(event = event, conversationId = action.conversationId, conversation = conversationCache[action.conversationId])
            } else {
                LoadState.STOP
            }
        } finally {
            messageMutex.unlock(null)
        }
    }

    suspend fun addPendingMessage(action: ActionWithStatus): Any {
        eventHandler.lock()
        try {
            val content = action.message.content
            // Blank text is dropped before any lookup, so it never becomes pending.
            if (content is MessageContent.Text && content.text.isBlank()) {
                return LoadState.STOP
            }

            val conv = getConversation(action.conversationId) ?: return LoadState.STOP
            // Only a PENDING copy with the same local id or id blocks the add. A copy with another
            // status does not.
            val isDuplicate = conv.messages.any {
                (it.localId == action.message.localId || it.id == action.message.id) && it.status == MessageStatus.PENDING
            }

            return if (!isDuplicate) {
                val author = action.message.author
                // The author becomes the current user. The name is given name and surname joined
                // by a space and trimmed, so "Ann" with a null surname gives "Ann".
                val pendingMessage = action.message.copy(
                    author = Author(
                        clientUser.id,
                        author.type,
                        "${clientUser.givenName ?: ""} ${clientUser.surname ?: ""}".trim(),
                        author.avatarUrl
                    ),
                    status = MessageStatus.PENDING
                )

                val updatedMessages = ConversationUtils.insertMessage(
                    conv.messages,
                    pendingMessage,
                    EventHandlerLambda(action, 24)
                ).sortedWith(ConversationOrder(8))

                val updatedConv = conv.copy(messages = updatedMessages)
                // Only the in-memory cache changes here; nothing is persisted for a pending
                // message.
                conversationCache[updatedConv.id] = updatedConv

                // This reads the metadata from before the pending message was added.
                val metadataUpdated = conversationBuilder.updateMetadata(conv.metadata) as Boolean
                val metadata = conversationBuilder.fetchMetadata() as Map<*, *>

                PendingResult(
                    pendingMessage,
                    action.conversationId,
                    updatedConv,
                    metadataUpdated,
                    metadata
                )
            } else {
                LoadState.STOP
            }
        } finally {
            eventHandler.unlock(null)
        }
    }

    suspend fun fetchConversation(action: ActionWithConnection): Any {
        return try {
            // A failed cast throws ClassCastException, which falls to the Throwable branch below.
            val conv = createProactiveConversation(action) as Conversation
            val mergedConv = mergePendingMessages(conv) as Conversation
            ResultWrapper(ConversationSuccess(mergedConv))
        } catch (e: ConversationException) {
            val tag = LogTags.tag
            ResultWrapper(ConversationFailure(e))
        } catch (e: Throwable) {
            val tag = LogTags.tag
            val error = e
            when {
                ConversationUtils.isRetryable(error) -> handleError(error) as ConversationResult
                ConversationUtils.isFatal(error) -> handleError(error) as ConversationResult
                else -> ResultWrapper(ConversationFailure(error))
            }
        }
    }

}
