package app.conversation2

import app.conversation.ConversationStore
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKitErrors
import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.ConversationSuccess
import app.conversation4.ActionResult
import app.conversation4.ClientDtoFactory
import app.conversation4.ClientSettings
import app.conversation4.CreateUserResult
import app.conversation4.GetConversation
import app.conversation4.GetConversationResult
import app.conversation4.GetConversationsResult
import app.conversation4.GetProactiveMessage
import app.conversation4.GetProactiveMessage2
import app.conversation4.GetVisitType
import app.conversation4.LoadMoreMessages
import app.conversation4.LoadMoreMessagesResult
import app.conversation4.LoadState
import app.conversation4.SendMessage
import app.conversation4.SendMessageResult
import app.conversation4.SuspendActionHandler
import app.datastore.AppStorage
import app.model.AppSettings2
import app.model.MessageStatus
import concurrent.CoroutineContextHolder
import concurrent.newCoroutineContextHolder
import messaging.store.MetadataManager
import parsing.DataParseException
import realtime.EventSink
import realtime.EventSinkWriter
import rest.ApiEndpoints
import rest.ApiService
import util.ConversationUtils
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.User

class ConversationRepository(
    private val conversationKitSettings: ConversationKitSettings,
    private val config: AppSettings2,
    user: User,
    sunCoFayeClient: EventSink,
    private val userRestClient: ApiService,
    private val userStorage: ConversationStore,
    private val appStorage: AppStorage,
    private val conversationKitStorage: ClientSettings,
    private val proactiveMessagingStorage: ConversationStore,
    private val metadataManager: MetadataManager,
    private val restClientFiles: ApiEndpoints,
    private val clientDtoProvider: ClientDtoFactory,
    private val jwtDecoder: com.google.android.gms.common.internal.e_2 = com.google.android.gms.common.internal.e_2()
) : SuspendActionHandler {

    private val sunCoFayeClient: EventSinkWriter = sunCoFayeClient
    private var currentUser: User = user
    private val conversationsById: HashMap<String, Conversation> = HashMap()

    private var initialized: Boolean = false
    private val backgroundContext: CoroutineContextHolder = newCoroutineContextHolder()
    private val backgroundScope: CoroutineContextHolder = newCoroutineContextHolder()

    companion object {
        @JvmStatic
        fun sendMessageFailure(action: SendMessage, conversation: Conversation?, error: Throwable): SendMessageResult {
            val failure = ConversationFailure(error)
            val conversationId = action.conversationId
            // Prefer the stored copy of the message, else mark the outgoing one as failed
            val message = conversation?.l?.firstOrNull { it.a == action.message.a }
                ?: Message.a(action.message, null, MessageStatus.FAILED, null, null, null, null, 2043)
            return SendMessageResult(failure, conversationId, message, conversation)
        }
    }

    suspend fun loadUserId(): CreateUserResult {
        // The result always carries the default error together with whatever user id is stored.
        val failure = ConversationFailure(ConversationKitErrors.defaultError)
        val result =
            CreateUserResult(conversationKitSettings, config, failure, conversationKitStorage.fetchUserId())
        return result
    }

    /**
     * A cached conversation is returned as is. Only a remote fetch gets merged with pending
     * messages and reported with isFromCache false.
     */
    suspend fun sendConversationMessage(action: GetConversation): ActionResult {
        return try {
            val conversation = getConversation(action.conversationId)
            if (conversation != null) {
                GetConversationResult(ConversationSuccess(conversation), isFromCache = true)
            } else {
                val remoteConversation = fetchConversation(action.conversationId)
                val mergedConversation = mergePendingMessages(remoteConversation)
                GetConversationResult(ConversationSuccess(mergedConversation), isFromCache = false)
            }
        } catch (e: DataParseException) {
            GetConversationResult(ConversationFailure(e), isFromCache = false)
        } catch (e: Throwable) {
            if (ConversationUtils.isAuthenticationError(e) || ConversationUtils.isAuthorizationError(e)) {
                handleError(e)
            } else {
                GetConversationResult(ConversationFailure(e), isFromCache = false)
            }
        }
    }

    /**
     * Every error, including authentication and authorization errors, becomes a failure result
     * here and is never routed through handleError.
     */
    suspend fun fetchConversationsPage(offset: Int): GetConversationsResult {
        return try {
            val pagination = loadConversations(offset)
            GetConversationsResult(ConversationSuccess(pagination))
        } catch (e: Throwable) {
            GetConversationsResult(ConversationFailure(e))
        }
    }

    suspend fun getVisitType(): GetVisitType {
        val visitType = conversationKitStorage.getVisitType()
        return GetVisitType(visitType)
    }

    suspend fun syncConversationMessages(action: LoadMoreMessages): ActionResult {
        return try {
            val conversation = getConversation(action.conversationId)

            // A cached conversation whose m flag is false ends paging with STOP before any request
            // is made.
            if (conversation != null && !conversation.m) {
                return LoadState.STOP
            }

            val newMessages = loadMessages(action.conversationId, action.beforeTimestamp)

            if (conversation != null) {
                // A page that overlaps the already loaded messages is ignored
                val hasOverlap = conversation.l.any { existingMessage ->
                    newMessages.a.any { newMsg -> existingMessage.a == newMsg.a }
                }

                if (hasOverlap) {
                    return LoadState.STOP
                }
            }

            val existingMessageList = if (conversation != null) {
                conversation.l.map { message ->
                    ConversationUtils.resolveMessage(message, conversation)
                }
            } else {
                emptyList()
            }

            // The user's copy of the conversation receives the resolved existing messages plus the
            // new page, and is persisted before the cached conversation is updated.
            currentUser = User.a(
                currentUser,
                currentUser.h.map { conv ->
                    if (conv.a == action.conversationId) {
                        Conversation.a(
                            conv, null, null, null,
                            existingMessageList + newMessages.a,
                            newMessages.b ?: false,
                            26623
                        )
                    } else {
                        conv
                    }
                }
            )

            appStorage.updateUser(currentUser)

            // The map entry is replaced only when the conversation was already cached, so the
            // result can carry null for a conversation that was never loaded.
            if (conversation != null) {
                val updatedConversation = Conversation.a(
                    conversation, null, null, null,
                    conversation.l + newMessages.a,
                    newMessages.b ?: false,
                    26623
                )
                userStorage.saveConversation(updatedConversation)
                conversationsById[action.conversationId] = updatedConversation
            }

            LoadMoreMessagesResult(
                action.conversationId,
                conversationsById[action.conversationId],
                newMessages.a.first().f,
                ConversationSuccess(newMessages.a)
            )
        } catch (e: DataParseException) {
            // 0.0 takes the timestamp's place in failure results.
            LoadMoreMessagesResult(action.conversationId, conversationsById[action.conversationId], 0.0, ConversationFailure(e))
        } catch (e: Throwable) {
            if (ConversationUtils.isAuthenticationError(e) || ConversationUtils.isAuthorizationError(e)) {
                handleError(e)
            } else {
                LoadMoreMessagesResult(action.conversationId, conversationsById[action.conversationId], 0.0, ConversationFailure(e))
            }
        }
    }

    /**
     * A missing id is reported as a failure wrapping an IllegalArgumentException rather than
     * thrown to the caller.
     */
    suspend fun getProactiveMessage(action: GetProactiveMessage): GetProactiveMessage2 {
        val proactiveMessage = proactiveMessagingStorage.getProactiveMessage(action.proactiveMessageId)

        val result = if (proactiveMessage != null) {
            ConversationSuccess(proactiveMessage)
        } else {
            val error = IllegalArgumentException("Couldn't find proactive message for id ${action.proactiveMessageId}")
            ConversationFailure(error)
        }

        return GetProactiveMessage2(result)
    }

}
