package app.conversation2

import app.conversation.ConversationStore
import app.conversation.kit.ConversationKitSettings
import app.conversation4.ActionResult2
import app.conversation4.ActionResultState
import app.conversation4.ActionWithAuthor
import app.conversation4.ActionWithChannel
import app.conversation4.ActionWithConnection
import app.conversation4.ActionWithEvent
import app.conversation4.ActionWithMessage
import app.conversation4.AddConversationFields
import app.conversation4.ClearAllRequest
import app.conversation4.ClearProactiveMessage
import app.conversation4.ClientDtoFactory
import app.conversation4.ClientSettings
import app.conversation4.ConnectionResult
import app.conversation4.ConversationAction
import app.conversation4.ConversationAction2
import app.conversation4.ConversationReadResult
import app.conversation4.ConversationRemoved
import app.conversation4.CreateConversation
import app.conversation4.CreateUser
import app.conversation4.ErrorResult
import app.conversation4.FailureAction
import app.conversation4.GetConversation
import app.conversation4.GetConversations
import app.conversation4.GetProactiveMessage
import app.conversation4.LoadMoreMessages
import app.conversation4.LoginUser
import app.conversation4.LogoutRequest
import app.conversation4.MessageReceived
import app.conversation4.NetworkConnectionStatusUpdate
import app.conversation4.PersistedUserRetrieve
import app.conversation4.PrepareMessage
import app.conversation4.RedirectResult
import app.conversation4.RefreshConversation
import app.conversation4.ReloadRequest
import app.conversation4.SendActivityData
import app.conversation4.SuccessResult
import app.conversation4.SuspendActionHandler
import app.conversation4.SyncCommand
import app.conversation4.SyncRequest
import app.conversation4.UpdateConversation
import app.conversation4.UpdatePushToken
import app.conversation4.UpdateUser
import app.conversation4.UploadFile
import app.conversation4.UserMergeReceived
import app.model.ActivityData
import app.model.AppSettings2
import app.model.AuthorType
import app.model.ConversationInfo
import concurrency.CoroutineContextHolder
import dto.ConversationStartType
import dto.FileUploadDto
import dto.FileUploadRequestDto
import files.FileUtils
import realtime.EventSink
import realtime.EventSinkWriter
import rest.ApiEndpoints
import rest.ApiService
import storage.AppStorage
import util.ConversationUtils
import zendesk.conversationkit.android.internal.rest.model.AuthorDto
import zendesk.conversationkit.android.internal.rest.model.ConversationResponseDto
import zendesk.conversationkit.android.internal.rest.model.CreateConversationRequestDto
import zendesk.conversationkit.android.internal.rest.model.MetadataDto
import zendesk.conversationkit.android.internal.rest.model.`SendFieldResponseDto$Email`
import zendesk.conversationkit.android.internal.rest.model.`SendFieldResponseDto$Select`
import zendesk.conversationkit.android.internal.rest.model.`SendFieldResponseDto$Text`
import zendesk.conversationkit.android.internal.rest.model.SendFieldSelectDto
import zendesk.conversationkit.android.internal.rest.model.`SendMessageDto$FormResponse`
import zendesk.conversationkit.android.internal.rest.model.`SendMessageDto$Text`
import zendesk.conversationkit.android.internal.rest.model.SendMessageRequestDto
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.`Field$Email`
import zendesk.conversationkit.android.model.`Field$Select`
import zendesk.conversationkit.android.model.`Field$Text`
import zendesk.conversationkit.android.model.`MessageContent$FileUpload`
import zendesk.conversationkit.android.model.`MessageContent$FormResponse`
import zendesk.conversationkit.android.model.`MessageContent$Text`
import zendesk.conversationkit.android.model.User

// --- Repository Class ---
class ConversationRepository : SuspendActionHandler {

    /**
     * Keyed by conversation id and read when a non-read activity event is reported.
     */
    val _syncedItems: HashMap<String, Conversation> = HashMap()

    /**
     * All lateinit members must be assigned before use; reading one first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentUser: User
    lateinit var backgroundScope: CoroutineContextHolder
    lateinit var backgroundContext: CoroutineContextHolder

    var initialized: Boolean = false

    // Component declarations
    lateinit var clientFactory: ClientDtoFactory
    lateinit var activityUpdater: ConversationStore
    lateinit var userRepository: AppStorage
    lateinit var conversationStore: AppSettings2
    lateinit var authorSettings: ApiEndpoints
    lateinit var conversationStorage: ClientSettings
    lateinit var authConfig: ConversationKitSettings
    lateinit var conversationStore2: ConversationStore
    lateinit var api: EventSink
    lateinit var api2: ApiService

    // Dispatches each action to its handler
    override suspend fun handleSuspend(
        command: ConversationAction2
    ): ActionResult2 {
        // Returned only when a branch below does not return: connecting, disconnecting, and a
        // merge that is not reported.
        val idleResult = ActionResultState.Idle

        // Checked before the dispatch, so a connection status change always succeeds and carries
        // the new status back unchanged.
        if (command is NetworkConnectionStatusUpdate) return SuccessResult(command.connectionStatus)

        when {
            // The cast throws ClassCastException if api is not an EventSinkWriter; the same holds
            // for the save command below.
            command == SyncCommand.CLEAR -> (api as EventSinkWriter).connect()
            command == SyncCommand.SAVE -> (api as EventSinkWriter).disconnect()
            command is FailureAction -> return ErrorResult(command.error)
            command is CreateUser -> return loadUserId()
            command == SyncCommand.SYNC -> return refreshUser()
            command is LoginUser -> return login(command)
            command == SyncCommand.LOAD -> return logout()
            command is UpdateConversation -> return updateConversation(command)
            command is GetConversation -> return getConversation(command.conversationId)
            command is RefreshConversation -> return refreshConversation(command.conversationId)
            command is CreateConversation -> return createConversation(command)
            command is LoadMoreMessages -> return loadMoreMessages(command)
            command is UploadFile -> return uploadFile(command)
            command is MessageReceived -> return receiveMessage(command)
            command is GetConversations -> return getConversations(command.offset)
            command is SendActivityData -> return sendActivityData(command)
            command is PrepareMessage -> return prepareMessage(command)
            command is UpdatePushToken -> return updatePushToken(command)
            command is ConversationAction -> return sendMessage(command)
            command is AddConversationFields -> return addConversationFields(command)
            command is UpdateUser -> return updateUser(command)
            command is ConversationRemoved -> return removeConversation(command)
            // A read event is applied as a participant update. Any other activity is passed on
            // with the locally synced conversation, which is null when that id has not been
            // synced.
            command is ActionWithEvent -> return if (command.event.activity == ActivityData.CONVERSATION_READ) {
                applyParticipantUpdate(command.event)
            } else {
                ConversationReadResult(
                    updateData = command.event,
                    originalConversation = _syncedItems[command.event.conversationId]
                )
            }
            command is PersistedUserRetrieve -> return RedirectResult(command.user)
            command is ClearAllRequest -> return loadCurrentUser()
            command is ActionWithMessage -> return sendEvent(command)
            command is SyncRequest -> return clearConversations(command)
            command is GetProactiveMessage -> return getProactiveMessage(command)
            command is ActionWithConnection -> return fetchConversation(command)
            command is ClearProactiveMessage -> return updateUnreadCount(command)
            command is UserMergeReceived -> {
                // Only a merge into another user is reported
                if (currentUser.a != command.data.a) {
                    // The flag is set for any merge into a different user, even when no result is
                    // reported because the merged user's l is null.
                    initialized = true
                    currentUser.l?.let { return ConnectionResult(it) }
                }
            }
            command is ActionWithAuthor -> return sendMessages(command)
            command is ActionWithChannel -> return sendAttachments(command)
            command is LogoutRequest -> return logoutUser()
            command is ReloadRequest -> return refresh()
            else -> return ActionResultState.Unsupported
        }

        return idleResult
    }

    suspend fun createConversationDto(
        content: ConversationInfo,
        proactiveData: String?,
        payload: Map<String, Any?>?
    ): CreateConversationRequestDto {
        // Conversations opened with proactive data count as proactive
        val startType = if (proactiveData.isNullOrEmpty()) {
            ConversationStartType.CONVERSATION_START
        } else {
            ConversationStartType.PROACTIVE
        }
        return CreateConversationRequestDto(
            content,
            startType,
            clientFactory.buildClientDto(
                authConfig.integrationId,
                conversationStorage.clientId(),
                conversationStorage.pushToken()
            ),
            proactiveData,
            payload = payload
        )
    }

    /**
     * The event sink is disconnected first, so no incoming events are handled while the files
     * under the base directory and the stores are being cleared.
     */
    suspend fun initialize() {
        (api as EventSinkWriter).disconnect()
        FileUtils.deleteRecursively(authorSettings.baseDirectory())
        conversationStore2.execute()
        userRepository.sync()
        activityUpdater.execute()
    }

    // =========================================================================
    // Suspend Network & Init Functions
    // =========================================================================

    suspend fun createAndStoreConversation(
        clientDto: ConversationInfo,
        proactiveData: String?,
        mapper: Map<String, Any?>?
    ): Conversation {
        // The cast throws ClassCastException if the REST call returns any other type.
        val response = api2.restApi.createConversation(
            ConversationUtils.deviceId(currentUser),
            api2.appId,
            api2.userId,
            createConversationDto(clientDto, proactiveData, mapper)
        ) as ConversationResponseDto
        
        // The conversation is saved to the store before it is returned, so a caller can read it
        // back from the store right away.
        val newConversation = ConversationUtils.toConversation(ConversationUtils.toModel(response, currentUser.a))
        conversationStore2.saveConversation(newConversation)
        return newConversation
    }

    /**
     * Unlike conversation creation and file uploads, this client DTO is built with a null push
     * token.
     */
    suspend fun buildSendMessageRequest(request: ConversationAction): SendMessageRequestDto {
        val authorType = AuthorType.USER.value
        return SendMessageRequestDto(
            AuthorDto(
                currentUser.a,
                clientFactory.buildClientDto(authConfig.integrationId, conversationStorage.clientId(), null),
                authorType,
                request.message.j
            ),
            when (val content = request.message.g) {
                is `MessageContent$Text` -> {
                    `SendMessageDto$Text`(
                        request.message.b.b.value,
                        request.message.k,
                        content.b,
                        request.message.h
                    )
                }
                is `MessageContent$FormResponse` -> {
                    `SendMessageDto$FormResponse`(
                        request.message.b.b.value,
                        request.message.h,
                        request.message.k,
                        content.c.map {
                            // Each form field is mapped to the response DTO of the same kind,
                            // keeping its id, name and label, so the output list has the same
                            // order and length as the input.
                            when (it) {
                                is `Field$Select` -> `SendFieldResponseDto$Select`(
                                    it.id,
                                    it.name,
                                    it.label,
                                    it.g.map { option ->
                                        SendFieldSelectDto(
                                            option.a,
                                            option.b
                                        )
                                    }
                                )
                                is `Field$Email` -> `SendFieldResponseDto$Email`(
                                    it.id,
                                    it.name,
                                    it.label,
                                    it.e
                                )
                                is `Field$Text` -> `SendFieldResponseDto$Text`(
                                    it.id,
                                    it.name,
                                    it.label,
                                    it.g
                                )
                            }
                        },
                        content.b
                    )
                }
                else -> throw IllegalArgumentException("Message with the ${content.type} content type cannot be sent by this SDK")
            }
        )
    }

    suspend fun buildFileUploadRequest(
        authorName: String,
        content: `MessageContent$FileUpload`
    ): FileUploadRequestDto {
        // File uploads always send empty metadata, and the author is always the current user with
        // the USER type.
        return FileUploadRequestDto(
            AuthorDto(
                currentUser.a,
                clientFactory.buildClientDto(
                    authConfig.integrationId,
                    conversationStorage.clientId(),
                    conversationStorage.pushToken()
                ),
                AuthorType.USER.value,
                authorName
            ),
            MetadataDto(emptyMap()),
            FileUploadDto(
                content.b,
                content.c,
                content.d,
                content.e
            )
        )
    }
}
