package app.conversation2

import app.conversation.ConversationStore
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.ConversationSuccess
import app.conversation4.ActionWithField
import app.conversation4.ActionWithSettings
import app.conversation4.ClientDtoFactory
import app.conversation4.ClientSettings
import app.conversation4.ConnectionResult
import app.conversation4.LoadState
import app.conversation4.SendFormAction
import app.conversation4.SuspendActionHandler
import app.conversation4.UserAccessRevoked
import app.model.AppSettings2
import app.model.AuthorType
import app.model.MessageStatus
import com.google.android.gms.common.internal.ClientApi
import coroutines.CoroutineContextHolder
import errors.ResponseException
import logging.LogTags
import realtime.EventSink
import rest.ApiEndpoints
import rest.ApiService
import storage.AppStorage
import util.ConversationUtils
import zendesk.conversationkit.android.internal.rest.model.ActivityDataDto
import zendesk.conversationkit.android.internal.rest.model.ActivityDataRequestDto
import zendesk.conversationkit.android.internal.rest.model.AuthorDto
import zendesk.conversationkit.android.internal.rest.model.UpdateAppUserLocaleDto
import zendesk.conversationkit.android.internal.rest.model.UpdateConversationRequestDto
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.User
import java.util.HashMap

class ConversationRepository : SuspendActionHandler {

    lateinit var api: EventSink
    lateinit var api2: ApiService
    lateinit var conversationStore: ConversationStore
    lateinit var conversationStore2: AppSettings2
    lateinit var userRepository: AppStorage
    lateinit var conversationStorage: ClientSettings
    lateinit var authorSettings: ApiEndpoints
    lateinit var clientFactory: ClientDtoFactory
    lateinit var activityUpdater: ConversationStore
    lateinit var clientApi: ClientApi

    lateinit var authConfig: ConversationKitSettings
    lateinit var currentUser: User
    lateinit var conversationsById: HashMap<String, Conversation>
    lateinit var backgroundContext: CoroutineContextHolder

    var initialized: Boolean = false

    // Initialization runs only once; later calls report no change.
    suspend fun connectionStatus() = when {
        initialized -> LoadState.STOP
        else -> {
            // The flag is set before initialize() runs, so if initialize() throws, later calls
            // still return STOP and do not retry.
            initialized = true
            initialize()
            // A null currentUser.l also yields STOP, the same result as a repeat call.
            currentUser.l?.let { ConnectionResult(it) } ?: LoadState.STOP
        }
    }

    /**
     * Returns STOP whether or not the request succeeds.
     */
    suspend fun updateAppUserLocale(action: SendFormAction): LoadState {
        try {
            val body = UpdateAppUserLocaleDto(action.locale)
            val scopedId = ConversationUtils.authorizationHeader(currentUser)
            api2.service.updateAppUserLocale(
                scopedId,
                api2.appId,
                api2.appUserId,
                body
            )
        } catch (throwable: ResponseException) {
            LogTags.level
        } catch (throwable: Throwable) {
            LogTags.level
        }
        return LoadState.STOP
    }

    /**
     * Returns STOP whether or not the request succeeds; on failure nothing is saved.
     */
    suspend fun updateConversation(action: ActionWithField): LoadState {
        try {
            val clientId = conversationStorage.clientId()
            val pushToken = conversationStorage.pushToken()
            val clientDto = clientFactory.create(authConfig.integrationId, clientId, pushToken)
            val response = api2.service.updateConversation(
                ConversationUtils.authorizationHeader(currentUser),
                api2.appId,
                action.conversationId,
                UpdateConversationRequestDto(clientDto, action.metadata)
            )
            val conversation = ConversationUtils.toConversation(response, currentUser.a)
            conversationStore.save(ConversationUtils.normalizeConversation(conversation))
        } catch (throwable: ResponseException) {
            LogTags.level
        } catch (throwable: Throwable) {
            LogTags.level
        }
        return LoadState.STOP
    }

    suspend fun toResult(error: Throwable?): UserAccessRevoked {
        // This calls initialize() every time, whether or not connectionStatus has already run it,
        // and leaves the flag unchanged.
        initialize()
        return UserAccessRevoked(
            authConfig,
            conversationStore2,
            error
                ?.let { ConversationFailure(it) }
                ?: ConversationSuccess(Unit)
        )
    }

    suspend fun storeConversation(conversation: Conversation) {
        // Only messages that were sent are persisted.
        conversationStore.save(
            conversation.copy(
                l = conversation.l.filter { it.c == MessageStatus.SENT }
            )
        )
        // The in-memory map keeps the full conversation, unsent messages included, while the store
        // holds only the sent ones.
        conversationsById[conversation.a] = conversation

        // Existing entries in currentUser.h are matched by conversation id a.
        val currentConversations = ConversationUtils.upsertConversation(
            currentUser.h,
            conversation
        ) { it.a == conversation.a }

        // The user is replaced before saving so the persisted user carries the upserted
        // conversation list.
        currentUser = currentUser.copy(h = currentConversations)
        userRepository.saveUser(currentUser)
    }

    suspend fun sendActivityData(action: ActionWithSettings): LoadState {
        return try {
            // The author is built from the same integration id, client id and push token that
            // updateConversation sends.
            val author = AuthorDto(
                currentUser.a,
                AuthorType.USER.value,
                clientFactory.create(
                    authConfig.integrationId,
                    conversationStorage.clientId(),
                    conversationStorage.pushToken()
                )
            )

            val activityData = ActivityDataRequestDto(
                author,
                ActivityDataDto(action.activityData.type)
            )
            api2.service.sendActivityData(
                ConversationUtils.authorizationHeader(currentUser),
                api2.appId,
                action.conversationId,
                activityData
            )
            LoadState.STOP
        } catch (throwable: ResponseException) {
            LogTags.level
            LoadState.STOP
        } catch (throwable: Throwable) {
            LogTags.level
            // ResponseException is caught first and always yields STOP, so only other throwables
            // that are unauthorized or forbidden reach handleError.
            if (ConversationUtils.isUnauthorizedError(throwable) || ConversationUtils.isForbiddenError(throwable)) handleError(throwable)
            else LoadState.STOP
        }
    }
}
