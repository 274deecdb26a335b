package app.conversation2

import action.ActionResultState
import app.conversation4.ActionWithAuthor
import app.conversation4.ActionWithChannel
import app.conversation4.ActionWithConnection
import app.conversation4.ActionWithError
import app.conversation4.ClientDtoFactory
import app.conversation4.ClientSettings
import app.conversation4.CreateConversation
import app.conversation4.CreateConversationResult
import app.conversation4.SuspendActionHandler
import app.conversation4.SyncRequest
import action.UpdateUserResult
import api.ApiEndpoints
import api.ApiService
import com.google.android.gms.common.internal.e_2
import com.google.firebase.messaging.x_2
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.ConversationSuccess
import coroutine.CoroutineContextHolder
import messaging.store.MetadataManager
import model.AppConfig
import app.model.AuthorType
import app.model.ConversationInfo
import persistence.AppStorage
import service.ConversationService
import app.conversation.ConversationStore
import util.isKnownFailure
import util.isNetworkFailure
import util.normalized
import util.toAuthorizationHeader
import util.toConversation
import util.toConversationModel
import util.toMessage
import zendesk.conversationkit.android.internal.rest.model.AuthorDto
import zendesk.conversationkit.android.internal.rest.model.ProactiveMessageReferralDto
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.ConversationsPagination
import zendesk.conversationkit.android.model.MessageList
import zendesk.conversationkit.android.model.User

// This file shows part of ConversationRepository: loading and creating conversations, loading messages,
// storing the client id and metadata, and handling errors.
// Members used here but declared in other parts:
//   suspend fun createAndStoreConversation(type: ConversationInfo, proactiveMessageText: String?, metadata: Map<*, *>): Conversation
//   suspend fun mergePendingMessages(conversation: Conversation): Conversation
//   suspend fun toResult(e: Throwable): Any
//   suspend fun networkFailureResult(): Any
class ConversationRepository(
    val authConfig: ConversationKitSettings,
    val config: AppConfig,
    val conversationService: ConversationService,
    val api: ApiService,
    val conversationStore: ConversationStore,
    val userRepository: AppStorage,
    val conversationStorage: ClientSettings,
    val activityUpdater: ConversationStore,
    val dispatcherHolder: MetadataManager,
    val authorSettings: ApiEndpoints,
    val clientFactory: ClientDtoFactory,
    val clientApi: e_2,
    var currentUser: User,
    val contextHolder: CoroutineContextHolder,
    val secondContextHolder: CoroutineContextHolder,
) : SuspendActionHandler {

    var initialized: Boolean = false

    val conversationsById = HashMap<String, Conversation>()

    suspend fun clearConversations(action: SyncRequest): ActionResultState {
        // The action's contents are not read; stored proactive messages are always cleared.
        activityUpdater.clearProactiveMessages()
        return ActionResultState
    }

    suspend fun updateUser(action: ActionWithError): UpdateUserResult {
        // The client id is persisted before the result is returned, so later client DTOs built
        // from restoreClientId use it.
        conversationStorage.saveClientId(action.clientId)
        return UpdateUserResult(action.clientId)
    }

    suspend fun handleError(e: Throwable): Any {
        return when {
            // Known failures are matched before network failures, so an error matching both goes
            // through toResult. Anything matching neither is reported as ActionResultState.
            isKnownFailure(e) -> {
                toResult(e)
            }
            isNetworkFailure(e) -> {
                networkFailureResult()
            }
            else -> ActionResultState
        }
    }

    suspend fun sendMessages(action: ActionWithAuthor): ActionResultState {
        // An empty map skips the metadata store call entirely.
        if (action.fields.isNotEmpty()) {
            dispatcherHolder.metadataStore.sendMessages(action.fields)
        }
        return ActionResultState
    }

    suspend fun sendAttachments(action: ActionWithChannel): ActionResultState {
        // An empty collection skips the metadata store call entirely.
        if (action.keys.isNotEmpty()) {
            dispatcherHolder.metadataStore.sendAttachments(action.keys)
        }
        return ActionResultState
    }

    suspend fun createProactiveConversation(action: ActionWithConnection): Conversation {
        val authorization = currentUser.toAuthorizationHeader()
        val conversationId = action.conversationId
        // With no proactiveMessageId the referral is sent with null text.
        val proactiveMessageText = getProactiveMessageText(action.proactiveMessageId)
        val proactiveMessageReferralDto = ProactiveMessageReferralDto(
            proactiveMessageText,
            author = AuthorDto(
                currentUser.id,
                AuthorType.USER.getValue(),
                clientFactory.buildClientDto(authConfig.integrationId, conversationStorage.restoreClientId(), null)
            )
        )
        // The response is converted for the current user and normalized before it is saved, so the
        // store and the caller get the same value.
        val conversation = api.service
            .postProactiveReferral(authorization, api.appId, conversationId, proactiveMessageReferralDto)
            .toConversation(currentUser.id)
            .normalized()
        conversationStore.saveConversation(conversation)
        return conversation
    }

    suspend fun createConversation(action: CreateConversation): CreateConversationResult {
        // A user who already has conversations may only start another one when the configuration allows it
        if (currentUser.conversations.isNotEmpty()) {
            val canUserCreateMoreConversations = config.restrictions.canUserCreateMoreConversations
            // The multi-conversation flag is checked before the per-user restriction, so when both
            // are off the caller gets the "not enabled" failure. Both failures return currentUser
            // unchanged and create nothing.
            if (!config.app.multiConversationsEnabled) {
                return CreateConversationResult(
                    ConversationFailure(x_2("Multi conversations is not enabled")),
                    currentUser
                )
            }
            if (!canUserCreateMoreConversations) {
                return CreateConversationResult(
                    ConversationFailure(x_2("User cannot create more conversations")),
                    currentUser
                )
            }
        }
        val text = getProactiveMessageText(action.proactiveMessageId)
        // Metadata is read when the conversation is created and passed to
        // createAndStoreConversation, so later metadata changes are not included.
        val metadata = dispatcherHolder.getMetadata()
        val createdConversation = createAndStoreConversation(ConversationInfo.PERSONAL, text, metadata)
        // The merged result, not the freshly created conversation, is what the caller receives.
        val conversation = mergePendingMessages(createdConversation)
        return CreateConversationResult(ConversationSuccess(conversation), currentUser)
    }

    suspend fun fetchConversation(conversationId: String): Conversation {
        val authorization = currentUser.toAuthorizationHeader()
        // The result is saved to the conversation store before it is returned.
        val conversation = api.service
            .getConversation(authorization, api.appId, conversationId)
            .toConversation(currentUser.id)
            .normalized()
        conversationStore.saveConversation(conversation)
        return conversation
    }

    suspend fun loadMessages(clientId: String, before: Double): MessageList {
        val response = api.service.getMessages(currentUser.toAuthorizationHeader(), api.appId, clientId, before)
        return MessageList(
            response.messages.map { messageDto -> messageDto.toMessage() },
            response.b,
            response.c
        )
    }

    suspend fun loadConversations(nbConversations: Int): ConversationsPagination {
        // The user is read once so the authorization header and user id in the request come from
        // the same user, even if currentUser is reassigned while suspended.
        val user = currentUser
        val response = api.service.getConversations(user.toAuthorizationHeader(), api.appId, user.id, nbConversations)
        val hasMore = response.c.a
        val conversations = response.conversations.map { conversationDto ->
            conversationDto.toConversationModel(currentUser.id).normalized()
        }
        return ConversationsPagination(conversations, hasMore)
    }

    // Looks in memory first, then in the conversation storage, then in the stored user
    suspend fun getConversation(conversationId: String): Conversation? {
        conversationsById[conversationId]?.let { return it }
        conversationStore.getConversation(conversationId)?.let { return it }
        // Returns null when there is no stored user or none of its conversations match. If ids
        // repeat, the first match wins.
        return userRepository.getUser()?.conversations?.firstOrNull { conversation ->
            conversation.id == conversationId
        }
    }

    suspend fun getProactiveMessageText(proactiveMessageId: Int?): String? {
        // A null id gives null text without querying the proactive message store. An id with no
        // stored message also gives null.
        if (proactiveMessageId == null) {
            return null
        }
        val proactiveMessage = activityUpdater.getProactiveMessage(proactiveMessageId)
        return proactiveMessage?.f
    }
}
