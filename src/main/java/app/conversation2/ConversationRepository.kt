/*
 * Handles each store action by dispatching it in handleSuspend to a suspend method that reads or
 * writes the current user, the in-memory conversationsById map, several local stores and the REST
 * API, then wraps the outcome in a result type or LoadState.STOP. Conversations are looked up in
 * memory first, then in conversation storage, then in the stored user, and most changes are
 * written back to more than one of these. The user's copy of a conversation is often trimmed,
 * while conversationsById holds the full message list, including unsent messages. Two mutexes
 * serialize received and outgoing messages separately. Unauthorized and forbidden errors from most
 * network handlers go to handleError, which either revokes access or resets and logs in again
 * once, guarded by the initialized flag.
 */
package app.conversation2

import app.conversation.ConversationStore
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.ConversationSuccess
import app.conversation4.ActionResult
import app.conversation4.StoreResult
import app.conversation4.RefreshUserResult
import app.conversation4.UpdatePushTokenResult
import app.conversation4.ActionWithAuthor
import app.conversation4.ActionWithChannel
import app.conversation4.SendProactiveMessageReferral
import app.conversation4.UpdateUser
import app.conversation4.RealtimeActivityEvent
import app.conversation4.UpdateConversation
import app.conversation4.RefreshConversation
import app.conversation4.SetVisitType
import app.conversation4.SendConversationActivity
import app.conversation4.PrepareMessage
import app.conversation4.UpdatePushToken
import app.conversation4.AlreadyLoggedInResult
import app.conversation4.CheckForPersistedUserResult
import app.conversation4.CheckForPersistedUser
import app.conversation4.ClearProactiveMessage
import app.conversation4.ClientDtoFactory
import app.conversation4.ClientSettings
import app.conversation4.ConnectionResult
import app.conversation4.ConversationAddedResult
import app.conversation4.ActivityEventResult
import app.conversation4.ConversationRemoved
import app.conversation4.ConversationRemovedResult
import app.conversation4.ConversationResult
import app.conversation4.CreateConversation
import app.conversation4.CreateConversationResult
import app.conversation4.CreateUser
import app.conversation4.CreateUserResult
import app.conversation4.RealtimeConnectionStatusUpdate
import app.conversation4.GetConversation
import app.conversation4.GetConversationResult
import app.conversation4.GetConversations
import app.conversation4.GetConversationsResult
import app.conversation4.GetProactiveMessage
import app.conversation4.GetProactiveMessageResult
import app.conversation4.GetVisitType
import app.conversation4.LoadMoreMessages
import app.conversation4.LoadMoreMessagesResult
import app.conversation4.LoadState
import app.conversation4.LoginUser
import app.conversation4.LoginUserResult
import app.conversation4.LogoutRequest
import app.conversation4.LogoutUserResult
import app.conversation4.MessageReceived
import app.conversation4.NetworkConnectionStatusUpdate
import app.conversation4.PendingResult
import app.conversation4.PersistedUserRetrieve
import app.conversation4.PersistedUserRetrieveResult
import app.conversation4.ReloadRequest
import app.conversation4.RefreshConversationResult
import app.conversation4.UpdateAppUserLocale
import app.conversation4.SendMessage
import app.conversation4.SendMessageResult
import app.conversation4.MessageReceivedResult
import app.conversation4.ConnectionStatusResult
import app.conversation4.SuspendActionHandler
import app.conversation4.SyncCommand
import app.conversation4.SyncRequest
import app.conversation4.UpdateUserResult
import app.conversation4.UserAccessRevoked
import app.conversation4.UserMergeReceived
import app.datastore.AppStorage
import app.model.ActivityData
import app.model.KitConfig
import app.model.AuthorType
import app.model.ConversationInfo
import app.model.EventData
import app.model.JwtIdentity
import app.model.MessageStatus
import app.sorting.ConversationOrder
import com.google.android.gms.common.internal.e_2
import com.google.firebase.messaging.NotAvailableException
import datastore.impl.EventHandlerLambda
import app.conversation4.StoreAction
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.LogTags
import messaging.store.MetadataManager
import realtime.SunCoFayeClient
import realtime.RealtimeMessageListener
import retrofit2.HttpException
import upload.ApiEndpoints
import upload.ApiService
import util.normalized
import util.toAuthorizationHeader
import util.toConversation
import util.toMessage
import util.toUser
import util.JwtUtils
import zendesk.conversationkit.android.internal.rest.model.*
import zendesk.conversationkit.android.internal.rest.user.model.LoginRequestBody
import zendesk.conversationkit.android.internal.rest.user.model.LogoutRequestBody
import zendesk.conversationkit.android.internal.user.Jwt.Unified
import util.ConversationUtils
import util.isForbidden
import util.isUnauthorized
import com.squareup.moshi.JsonDataException
import java.time.ZoneOffset
import app.conversation4.ConversationAdded
import app.storage.FileStorage
import zendesk.conversationkit.android.model.Author
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.ConversationsPagination
import zendesk.conversationkit.android.model.Field
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.MessageList
import zendesk.conversationkit.android.model.User
import kotlin.coroutines.suspendCoroutine

/**
 * The store's action handler: it answers each action of the kit and of the realtime client from
 * the local stores and the REST API, keeping the current user and the loaded conversations.
 */
internal class ConversationRepository(
    private val conversationKitSettings: ConversationKitSettings,
    private val config: KitConfig,
    private val sunCoFayeClient: SunCoFayeClient,
    private val userRestClient: ApiService,
    private val userStorage: ConversationStore,
    private val appStorage: AppStorage,
    private val conversationKitStorage: ClientSettings,
    private val proactiveMessagingStorage: ConversationStore,
    private val metadataManager: MetadataManager,
    private val restClientFiles: ApiEndpoints,
    private val clientDtoProvider: ClientDtoFactory,
    private val jwtDecoder: e_2 = e_2()
) : SuspendActionHandler {

    /**
     * Set by createUser, login, refreshUser, loadCurrentUser (when a stored user exists) and by
     * the handlers that copy it. Most methods read it directly, and only login checks
     * isInitialized, so reading it before one of these has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentUser: User
    /**
     * Checked first by getConversation. It holds full message lists with PENDING and FAILED
     * messages, while the storage copies written by storeConversation and the two-argument
     * fetchConversation keep only SENT ones.
     */
    private val conversationsById: HashMap<String, Conversation> = HashMap()

    /**
     * Set true by initialize, by resetAndRelogin and by a merge into another user, and set false
     * only by a successful login. resetAndRelogin does nothing while it is true, and login's early
     * return needs it to be false.
     */
    private var initialized: Boolean = false
    /**
     * Serializes storeMessage so that two incoming messages are checked for duplicates one after
     * the other against the latest conversation. It is separate from sendLock, so a receive and a
     * send can run at the same time.
     */
    private val receiveLock: Mutex = Mutex()

    // Held while a message is being sent.
    private val sendLock: Mutex = Mutex()

    /**
     * Builds the failed result of a send. sendMessage passes the conversation returned by the
     * two-argument fetchConversation, which is null when no conversation is found, so the message
     * then falls back to the action's own message marked FAILED.
     */
    companion object {
        @JvmStatic
        fun sendMessageFailure(action: SendMessage, conversation: Conversation?, error: Throwable): SendMessageResult {
            val failure = ConversationFailure(error)
            val conversationId = action.conversationId
            // Prefer the stored copy of the message, else mark the outgoing one as failed
            val message = conversation?.messages?.firstOrNull { it.id == action.message.id }
                ?: action.message.copy(status = MessageStatus.FAILED)
            // The result carries the failure together with the message, so the caller learns which
            // message failed even when the conversation is null.
            return SendMessageResult(failure, conversationId, message, conversation)
        }
    }

    /**
     * Registers a new app user on the server under the stored client id and makes it the current
     * user. The user is saved to app storage before currentUser is set, so if the request or the
     * save throws, currentUser keeps its earlier value. Every error becomes a failure, and
     * handleError is never called here.
     */
    suspend fun createUser(): CreateUserResult {
        // A failed call gives a failure together with the client id that was sent.
        val clientId = conversationKitStorage.fetchClientId()
        val result = try {
            val client = clientDtoProvider.buildClientDto(conversationKitSettings.integrationId, clientId, null)
            // The response is mapped with no authentication, so the new user starts without a JWT
            // identity; logout and resetAndRelogin handle that case differently from a JWT user.
            val user = userRestClient.sunshineConversationsApi.createAppUser(userRestClient.appId, clientId, AppUserRequestDto(client)).toUser(null)
            appStorage.saveUser(user)
            currentUser = user
            ConversationSuccess(user)
        } catch (e: Throwable) {
            ConversationFailure(e)
        }
        // The client id is read once, before the request, and the same value goes into the result
        // on success and on failure.
        return CreateUserResult(conversationKitSettings, config, result, clientId, null)
    }

    /**
     * A conversation found locally is returned as it is, with shouldRefresh true. Only when none
     * is found is it fetched from the server and merged with cached pending messages, and that
     * fresh copy has shouldRefresh false.
     */
    suspend fun findConversation(action: GetConversation): StoreResult {
        return try {
            val conversation = getConversation(action.conversationId)
            if (conversation != null) {
                GetConversationResult(ConversationSuccess(conversation), shouldRefresh = true)
            } else {
                val remoteConversation = fetchConversation(action.conversationId)
                val mergedConversation = mergePendingMessages(remoteConversation)
                GetConversationResult(ConversationSuccess(mergedConversation), shouldRefresh = false)
            }
        } catch (e: JsonDataException) {
            GetConversationResult(ConversationFailure(e), shouldRefresh = false)
        } catch (e: Throwable) {
            if (e.isUnauthorized() || e.isForbidden()) {
                handleError(e)
            } else {
                GetConversationResult(ConversationFailure(e), shouldRefresh = false)
            }
        }
    }

    /**
     * Every error, including unauthorized or forbidden ones, becomes a failure result here;
     * handleError is not called.
     */
    suspend fun fetchConversationsPage(offset: Int): GetConversationsResult {
        return try {
            // The offset is passed on to listConversations. A null response gives an empty page
            // with hasMore false.
            val pagination = loadConversations(offset)
            GetConversationsResult(ConversationSuccess(pagination))
        } catch (e: Throwable) {
            GetConversationsResult(ConversationFailure(e))
        }
    }

    /**
     * Reads the stored environment that sendEvent writes and wraps it; no network call is made.
     */
    suspend fun getVisitType(): GetVisitType {
        val visitType = conversationKitStorage.fetchEnvironment()
        return GetVisitType(visitType)
    }

    /**
     * Fetches the page of messages before action.beforeTimestamp and puts it in front of the
     * existing messages, both in the user's copy and in the cached conversation. The result's
     * timestamp is the epoch second, in UTC, at which the first message of the page was received:
     * a first message received 100 seconds after the epoch gives 100.0.
     */
    suspend fun loadMoreMessages(action: LoadMoreMessages): StoreResult {
        return try {
            var conversation = getConversation(action.conversationId)

            // A cached conversation with no older messages ends paging with STOP before any request
            // is made.
            if (conversation != null && !conversation.hasPrevious) {
                return LoadState.STOP
            }

            // A conversation found nowhere still has its page fetched. The user's copy then
            // changes only if it holds that id, conversationsById is left as it was, and the
            // result carries a null conversation.
            val newMessages = loadMessages(action.conversationId, action.beforeTimestamp)
            // Read again once the page is in, so that messages received while it loaded stay.
            conversation = getConversation(action.conversationId)

            if (conversation != null) {
                // A page that overlaps the already loaded messages is ignored
                val hasOverlap = conversation.messages.any { existingMessage ->
                    newMessages.messages.any { newMsg -> existingMessage.id == newMsg.id }
                }

                // For example, if message m5 is both loaded and in the new page, STOP is returned
                // and neither the user nor the cache is written.
                if (hasOverlap) {
                    return LoadState.STOP
                }
            }

            // Existing messages are resolved against the conversation only for the user's copy;
            // the cached copy below keeps the unresolved messages.
            val existingMessageList = if (conversation != null) {
                conversation.messages.map { message ->
                    ConversationUtils.resolveMessage(message, conversation)
                }
            } else {
                emptyList()
            }

            // The user's copy of the conversation receives the new page of older messages before the
            // resolved existing ones, and is persisted before the cached conversation is updated.
            currentUser = currentUser.copy(
                conversations = currentUser.conversations.map { conv ->
                    if (conv.id == action.conversationId) {
                        // hasPrevious becomes false when the server omits it, which makes the next
                        // call for a cached conversation stop before any request.
                        conv.copy(
                            messages = newMessages.messages + existingMessageList,
                            hasPrevious = newMessages.hasPrevious ?: false
                        )
                    } else {
                        conv
                    }
                }
            )

            // The user is saved even when the conversation is not cached, so the user's list and
            // app storage always agree after a page loads.
            appStorage.saveUser(currentUser)

            if (conversation != null) {
                val updatedConversation = conversation.copy(
                    messages = newMessages.messages + conversation.messages,
                    hasPrevious = newMessages.hasPrevious ?: false
                )
                // The updated conversation goes to storage first and then to the cache, which the
                // result then reads back.
                userStorage.saveConversation(updatedConversation)
                conversationsById[action.conversationId] = updatedConversation
            }

            // first() throws NoSuchElementException on an empty page, and the generic catch below
            // turns that into a failure result.
            LoadMoreMessagesResult(
                action.conversationId,
                conversationsById[action.conversationId],
                newMessages.messages.first().received.toEpochSecond(ZoneOffset.UTC).toDouble(),
                ConversationSuccess(newMessages.messages)
            )
        } catch (e: JsonDataException) {
            // Failures report 0.0 as the timestamp together with whatever conversation the cache
            // holds.
            LoadMoreMessagesResult(action.conversationId, conversationsById[action.conversationId], 0.0, ConversationFailure(e))
        } catch (e: Throwable) {
            if (e.isUnauthorized() || e.isForbidden()) {
                handleError(e)
            } else {
                LoadMoreMessagesResult(action.conversationId, conversationsById[action.conversationId], 0.0, ConversationFailure(e))
            }
        }
    }

    /**
     * Reads the proactive message from local storage only. A missing id becomes a failure carrying
     * an IllegalArgumentException, and nothing is thrown.
     */
    suspend fun getProactiveMessage(action: GetProactiveMessage): GetProactiveMessageResult {
        val proactiveMessage = proactiveMessagingStorage.getProactiveMessage(action.proactiveMessageId)

        val result = if (proactiveMessage != null) {
            ConversationSuccess(proactiveMessage)
        } else {
            val error = IllegalArgumentException("Couldn't find proactive message for id ${action.proactiveMessageId}")
            ConversationFailure(error)
        }

        return GetProactiveMessageResult(result)
    }

    suspend fun login(action: LoginUser): StoreResult {
        // With no user yet, the login creates one. The early return needs the same jwt and
        // initialized still false.
        val user = if (::currentUser.isInitialized) currentUser else null
        if (user?.authentication?.jwt == action.jwt && !initialized) {
            return AlreadyLoggedInResult(ConversationSuccess(currentUser))
        }
        return try {
            val newClientDto =
                clientDtoProvider.buildClientDto(conversationKitSettings.integrationId, conversationKitStorage.fetchClientId(), null)
            // Without a session token, only the external id from the JWT and the client descriptor
            // are sent. With one, the current user's id and session token are sent as well, so the
            // server can link the existing session to the login.
            val loginRequestBody = if (user?.sessionToken == null) {
                // The decoded JWT must parse to a Unified identity. Any other type makes the cast
                // throw ClassCastException, which the catch below turns into a failure result.
                LoginRequestBody((JwtUtils.parseJwt(jwtDecoder.j(action.jwt)) as Unified).externalId, newClientDto)
            } else {
                LoginRequestBody(
                    (JwtUtils.parseJwt(jwtDecoder.j(action.jwt)) as Unified).externalId,
                    newClientDto,
                    user.id,
                    user.sessionToken
                )
            }
            // The JWT itself is sent as a Bearer authorization header, and the new user is mapped
            // with a JwtIdentity holding that same JWT.
            val appUserResponseDto = userRestClient.sunshineConversationsApi.loginUser("Bearer ${action.jwt}", userRestClient.appId, loginRequestBody)
            val loggedIn = appUserResponseDto.toUser(JwtIdentity(jwt = action.jwt))
            appStorage.saveUser(loggedIn)
            currentUser = loggedIn
            // After the new user is saved, the realtime client is flushed and initialized is
            // cleared. As a result, a later login with the same JWT returns AlreadyLoggedInResult,
            // and a later forbidden error can run resetAndRelogin again.
            sunCoFayeClient.flush()
            initialized = false
            LoginUserResult(
                conversationKitSettings,
                config,
                ConversationSuccess(currentUser),
                conversationKitStorage.fetchClientId()
            )
        } catch (e: Exception) {
            LoginUserResult(
                conversationKitSettings,
                config,
                ConversationFailure(e),
                conversationKitStorage.fetchClientId()
            )
        }
    }

    /**
     * A user without a JwtIdentity is cleared locally with no server call. A JWT user is first
     * logged out on the server, and the local data is cleared only if that call returns.
     */
    suspend fun logout(): LogoutUserResult {
        val jwtIdentity = currentUser.authentication
        return if (jwtIdentity !is JwtIdentity) {
            // revokeAccess is passed no error, so the result is ConversationSuccess(Unit) once the
            // local data has been cleared.
            initialize()
            LogoutUserResult(
                conversationKitSettings,
                config,
                revokeAccess(null).result
            )
        } else {
            try {
                val jwt: String = jwtIdentity.jwt
                val userId: String = currentUser.id
                val clientDto: ClientDto =
                    clientDtoProvider.buildClientDto(conversationKitSettings.integrationId, conversationKitStorage.fetchClientId(), null)
                val logoutRequestBody = LogoutRequestBody(clientDto)

                // The user's JWT is the Bearer token, and the client descriptor tells the server
                // which client is logging out.
                userRestClient.sunshineConversationsApi.logoutUser("Bearer $jwt", userRestClient.appId, userId, logoutRequestBody)
                initialize()
                LogoutUserResult(
                    conversationKitSettings,
                    config,
                    revokeAccess(null).result
                )
            } catch (t: Throwable) {
                // A failed server logout leaves every store, the cache and currentUser as they
                // were.
                LogoutUserResult(
                    conversationKitSettings,
                    config,
                    ConversationFailure(t)
                )
            }
        }
    }

    /**
     * Adds a realtime message to the conversation unless it is already there. The whole check and
     * update runs under receiveLock, so two messages for the same conversation are handled one
     * after the other.
     */
    suspend fun storeMessage(action: MessageReceived): StoreResult {
        receiveLock.lock()
        try {
            val conv = getConversation(action.conversationId)
            // True when the message's source id equals this client's stored id, that is, when the
            // message is an echo of one this client sent.
            val fromThisClient = conversationKitStorage.fetchClientId() == action.message.sourceId
            // A message counts as already stored if its id matches, or if it has the same author
            // and its source id equals this client's id.
            val isDuplicate = conv != null && conv.messages.any { msg ->
                msg.id == action.message.id ||
                    (msg.author.userId == action.message.author.userId && fromThisClient)
            }
            // Without a conversation, the raw message is used and only the user's copy can change.
            // The result then carries a null conversation, because getConversation has already
            // checked the cache.
            val event = if (conv != null) ConversationUtils.resolveMessage(action.message, conv) else action.message
            return if (!isDuplicate) {
                // The user's copy of the conversation is replaced by one that holds only the new
                // message, like the single-message copies that mergePendingMessages writes.
                val updatedConversations = currentUser.conversations.map { c ->
                    if (c.id == action.conversationId) c.copy(messages = listOf(event)) else c
                }
                currentUser = currentUser.copy(conversations = updatedConversations)
                appStorage.saveUser(currentUser)

                // The cached and stored conversation get the message appended at the end; the list
                // is not sorted here.
                conv?.let {
                    val updatedConv = it.copy(messages = it.messages + event)
                    userStorage.saveConversation(updatedConv)
                    conversationsById[action.conversationId] = updatedConv
                }
                MessageReceivedResult(event = event, conversationId = action.conversationId, conversation = conversationsById[action.conversationId])
            } else {
                // For example, an echo of this client's message with a new server id is skipped
                // when any stored message has the same author id.
                LoadState.STOP
            }
        } finally {
            // The finally block releases the lock on every return and throw. Mutex is not
            // reentrant, so nothing called inside may take receiveLock again.
            receiveLock.unlock()
        }
    }

    /**
     * Inserts the outgoing message into the cached conversation as PENDING, under sendLock. Only
     * conversationsById changes here: neither conversation storage nor the stored user is written.
     */
    suspend fun addPendingMessage(action: PrepareMessage): StoreResult {
        sendLock.lock()
        try {
            val content = action.message.content
            // Blank text such as "  " ends with STOP. Other content types are not checked here.
            if (content is MessageContent.Text && content.text.isBlank()) {
                return LoadState.STOP
            }

            // A conversation found nowhere also ends with STOP, so no pending message is created.
            val conv = getConversation(action.conversationId) ?: return LoadState.STOP
            // Only a PENDING entry with the same local id or id counts as a duplicate, so a
            // message whose earlier copy is FAILED can be queued again.
            val isDuplicate = conv.messages.any {
                (it.localId == action.message.localId || it.id == action.message.id) && it.status == MessageStatus.PENDING
            }

            return if (!isDuplicate) {
                val author = action.message.author
                // The author gets the current user's id and a name made of given name and surname.
                // With only a given name the trim removes the trailing space, and with neither the
                // name is empty.
                val pendingMessage = action.message.copy(
                    author = Author(
                        currentUser.id,
                        author.type,
                        "${currentUser.givenName ?: ""} ${currentUser.surname ?: ""}".trim(),
                        author.avatarUrl
                    ),
                    status = MessageStatus.PENDING
                )

                // After the insert, the list is sorted with a ConversationOrder before it is
                // cached.
                val updatedMessages = ConversationUtils.insertMessage(
                    conv.messages,
                    pendingMessage,
                    { EventHandlerLambda(action, 24)(it) as Boolean }
                ).sortedWith(ConversationOrder(8))

                val updatedConv = conv.copy(messages = updatedMessages)
                conversationsById[updatedConv.id] = updatedConv

                // Stored fields that the conversation does not hold yet are sent before the message.
                val metadata = metadataManager.loadMessages() ?: emptyMap()
                // True only when stored metadata exists and differs from the conversation's. For
                // example, stored {a=1} against conversation {} or {a=2} gives true, while an
                // empty store never does.
                val metadataUpdated = metadata.isNotEmpty() && metadata != conv.metadata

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
            sendLock.unlock()
        }
    }

    /**
     * Posts the referral, which returns the conversation, then merges the cached pending and newer
     * messages into it. Access errors go to handleError, and any other error becomes a failed
     * refresh result.
     */
    suspend fun sendProactiveMessageReferral(action: SendProactiveMessageReferral): StoreResult {
        return try {
            val conv = createProactiveConversation(action)
            val mergedConv = mergePendingMessages(conv)
            RefreshConversationResult(ConversationSuccess(mergedConv))
        } catch (e: Throwable) {
            LogTags.level
            val error = e
            when {
                error.isUnauthorized() || error.isForbidden() -> handleError(error)
                else -> RefreshConversationResult(ConversationFailure(error))
            }
        }
    }

    /**
     * Always fetches the conversation from the server and saves it to storage. It then merges in
     * cached pending messages and messages newer than the server's last one before returning it.
     */
    suspend fun loadConversation(
        action: RefreshConversation
    ): StoreResult {
        try {
            val conversation = fetchConversation(action.conversationId)
            val mergedConversation = mergePendingMessages(conversation)

            return RefreshConversationResult(ConversationSuccess(mergedConversation))
        } catch (t: Throwable) {
            // As in the other actions, authentication and authorization errors are passed to handleError.
            return if (t.isUnauthorized() || t.isForbidden()) handleError(t) else RefreshConversationResult(ConversationFailure(t))
        }
    }

    /**
     * Replaces the current user with the server's copy. The current authentication is passed into
     * toUser, so the JWT identity carries over to the new user.
     */
    suspend fun refreshUser(): StoreResult {
        try {
            val response = userRestClient.sunshineConversationsApi.getAppUser(currentUser.toAuthorizationHeader(), userRestClient.appId, currentUser.id)
            val user = response.toUser(currentUser.authentication)
            currentUser = user

            // currentUser is set before the save, so a failed save still leaves the new user in
            // memory.
            appStorage.saveUser(user)

            // Only the default conversation is fetched. With none, the result carries a null
            // conversation.
            val currentConversationId = currentUser.conversations.firstOrNull { it.isDefault }?.id
            // The default conversation is read locally through getConversation, so its messages
            // are not fetched again here.
            val conversation = currentConversationId?.let { getConversation(it) }

            return RefreshUserResult(ConversationSuccess(currentUser), conversation)
        } catch (t: Throwable) {
            return if (t.isUnauthorized() || t.isForbidden()) {
                handleError(t)
            } else {
                RefreshUserResult(ConversationFailure(t), null)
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
    suspend fun sendMessage(action: SendMessage): StoreResult {
        sendLock.withLock {
            // A conversation found nowhere ends with STOP before anything is sent.
            var storedConversation = getConversation(action.conversationId) ?: return LoadState.STOP
            try {
                // For a file upload, deliverMessage can stay suspended while holding sendLock, so
                // addPendingMessage and other sends wait until it resumes.
                val message = deliverMessage(action)
                // Read again once delivered, so that messages received while the send waited stay.
                storedConversation = getConversation(action.conversationId) ?: storedConversation
                // The predicate selects the local entry with the action's local id, which is
                // merged with the message the server returned.
                val messages = ConversationUtils.insertMessage(storedConversation.messages, message, action.matchesMostRecentMessage())
                // The merged list is ordered by received time, whereas mergePendingMessages orders
                // its list by created time.
                val conversation = storedConversation.copy(messages = messages.sortedWith(compareBy { it.received }))

                // storeConversation persists only SENT messages, but it caches the full list and
                // updates the user's copy.
                storeConversation(conversation)

                return SendMessageResult(ConversationSuccess(message), action.conversationId, message, conversation)
            } catch (t: Throwable) {
                // Authentication and authorization errors go to handleError instead of becoming a
                // failed send. Every other throwable fails the send, and the failed result carries
                // the conversation with the message marked FAILED.
                return if (t.isUnauthorized() || t.isForbidden()) {
                    handleError(t)
                } else {
                    val updatedConversation =
                        fetchConversation(action.conversationId, action.matchAndUpdateSendingMessageStatus())
                    sendMessageFailure(action, updatedConversation, t)
                }
            }
        }
    }

    /**
     * Passes the event of the action on to [ClientSettings].
     */
    suspend fun sendEvent(action: SetVisitType): LoadState {
        // Stores the payload as the environment that getVisitType later reads. The result is
        // always STOP.
        conversationKitStorage.setEnvironment(action.payload)

        return LoadState.STOP
    }

    // Initialization runs only once; later calls report no change.
    suspend fun resetAndRelogin(): StoreResult = when {
        initialized -> LoadState.STOP
        else -> {
            // The flag is set before initialize runs, so even if initialize throws, later calls
            // return STOP. After a successful login clears the flag, the next forbidden error runs
            // this once more.
            initialized = true
            initialize()
            // A user without a JWT also yields STOP, the same result as a repeat call.
            currentUser.authentication?.let { ConnectionResult(it.jwt) } ?: LoadState.STOP
        }
    }

    /**
     * Sends the new locale to the server. Every error is dropped, including unauthorized or
     * forbidden ones, and STOP is returned either way.
     */
    suspend fun updateAppUserLocale(action: UpdateAppUserLocale): LoadState {
        try {
            val body = UpdateAppUserLocaleDto(action.locale)
            val scopedId = currentUser.toAuthorizationHeader()
            userRestClient.sunshineConversationsApi.updateAppUserLocale(
                scopedId,
                userRestClient.appId,
                currentUser.id,
                body
            )
        } catch (throwable: Throwable) {
            LogTags.level
        }
        return LoadState.STOP
    }

    /**
     * Sends the metadata update and saves the normalized conversation that comes back to storage
     * only. conversationsById and the user's copy are not changed, and every error is dropped with
     * STOP.
     */
    suspend fun updateConversation(action: UpdateConversation): LoadState {
        try {
            val clientId = conversationKitStorage.fetchClientId()
            val clientDto = clientDtoProvider.buildClientDto(conversationKitSettings.integrationId, clientId, null)
            val response = userRestClient.sunshineConversationsApi.updateConversation(
                currentUser.toAuthorizationHeader(),
                userRestClient.appId,
                action.conversationId,
                UpdateConversationRequestDto(clientDto, action.metadata)
            )
            val conversation = response.toConversation(currentUser.id)
            userStorage.saveConversation(conversation.normalized())
        } catch (throwable: Throwable) {
            LogTags.level
        }
        return LoadState.STOP
    }

    suspend fun revokeAccess(error: Throwable?): UserAccessRevoked {
        // This calls initialize() every time, whether or not resetAndRelogin has already run it,
        // and leaves the flag unchanged.
        initialize()
        // A null error gives ConversationSuccess(Unit), as on logout, while an unauthorized error
        // from handleError is carried as the failure.
        return UserAccessRevoked(
            conversationKitSettings,
            config,
            error
                ?.let { ConversationFailure(it) }
                ?: ConversationSuccess(Unit)
        )
    }

    suspend fun storeConversation(conversation: Conversation) {
        // Only messages that were sent are persisted.
        userStorage.saveConversation(
            conversation.copy(
                messages = conversation.messages.filter { it.status == MessageStatus.SENT }
            )
        )
        // The cache keeps PENDING and FAILED messages as well, so later reads through
        // getConversation still find them.
        conversationsById[conversation.id] = conversation

        // Existing entries in the user's conversations are matched by conversation id.
        val currentConversations = ConversationUtils.insertMessage(
            currentUser.conversations,
            conversation
        ) { it.id == conversation.id }

        // The user is saved with the full conversation, unsent messages included, unlike the
        // filtered copy written to conversation storage.
        currentUser = currentUser.copy(conversations = currentConversations)
        appStorage.saveUser(currentUser)
    }

    /**
     * Posts the activity type of the action for the conversation. Success and every error other
     * than an access error both end with STOP.
     */
    suspend fun sendActivityData(action: SendConversationActivity): StoreResult {
        return try {
            // The author is built from the same integration id and client id that
            // updateConversation sends.
            val author = AuthorDto(
                currentUser.id,
                AuthorType.USER.value,
                clientDtoProvider.buildClientDto(
                    conversationKitSettings.integrationId,
                    conversationKitStorage.fetchClientId(),
                    null
                )
            )

            val activityData = ActivityDataRequestDto(
                author,
                ActivityDataDto(action.activityData.type)
            )
            userRestClient.sunshineConversationsApi.postActivity(
                currentUser.toAuthorizationHeader(),
                userRestClient.appId,
                action.conversationId,
                activityData
            )
            LoadState.STOP
        } catch (throwable: Throwable) {
            LogTags.level
            // Only throwables that are unauthorized or forbidden reach handleError.
            if (throwable.isUnauthorized() || throwable.isForbidden()) handleError(throwable)
            else LoadState.STOP
        }
    }

    /**
     * A FileUpload is uploaded and the message created for it is awaited on the realtime channel.
     * Any other content is posted through the REST API, and the first message that comes back is
     * taken.
     */
    suspend fun deliverMessage(action: SendMessage): Message {
        val message = action.message
        if (message.content is MessageContent.FileUpload) {
            val authorization = currentUser.toAuthorizationHeader()

            val fileUploadRequest = buildFileUploadRequest(
                message.localId,
                message.content
            )
            val response = userRestClient.uploadFile(authorization, action.conversationId, fileUploadRequest)

            // Suspends until the realtime connection delivers the message created for the upload
            // Nothing here times out, so the call stays suspended until the realtime client resumes
            // the continuation.
            return suspendCoroutine<Message> { continuation ->
                val socketClient = sunCoFayeClient.realtimeClient
                synchronized(socketClient) {
                    // The listener receives the upload's message id and the continuation, and it
                    // is added while holding the realtime client's monitor.
                    socketClient.channelListeners.add(RealtimeMessageListener(sunCoFayeClient, response.messageId, continuation))
                }
            }.copy(
                created = action.message.created,
                localId = action.message.localId,
            )
        } else {
            val authorization = currentUser.toAuthorizationHeader()
            val sendMessageRequest = buildSendMessageRequest(action)
            val response = userRestClient.sunshineConversationsApi.sendMessage(authorization, userRestClient.appId, action.conversationId, sendMessageRequest)
            // first() throws NoSuchElementException if the response holds no messages, and
            // sendMessage reports that as a failed send.
            val serverMessage = response.messages.first()
            // The server's message keeps the local created time and local id, so
            // mergePendingMessages and insertMessage can match it to the pending entry, and it is
            // marked SENT.
            return serverMessage.toMessage(action.message.created, action.message.localId).copy(status = MessageStatus.SENT)
        }
    }

    /**
     * Reads the conversation locally through getConversation, with no network call, and maps every
     * message. Only SENT messages are saved to storage, while the full mapped list is cached. When
     * no conversation is found, it returns null and saves nothing.
     */
    suspend fun fetchConversation(conversationId: String, messageMapper: (Message) -> Message): Conversation? {
        val serverConversation = getConversation(conversationId) ?: return null

        val mergedMessages = serverConversation.messages.map(messageMapper)
        val mergedConversation = serverConversation.copy(messages = mergedMessages)

        val sentMessages = mergedConversation.messages.filter { it.status == MessageStatus.SENT }
        val persistConversation = mergedConversation.copy(messages = sentMessages)
        // For example, a mapper that turns a matching PENDING message into FAILED leaves that
        // message in the cache but not in storage.
        userStorage.saveConversation(persistConversation)

        conversationsById[conversationId] = mergedConversation

        return mergedConversation
    }

    /**
     * Combines a server copy of a conversation with the entry that conversationsById holds, so
     * that messages the server does not know yet survive a refresh. It reads the old cached entry
     * before overwriting it at the end, so that entry must still be in place when this is called.
     */
    suspend fun mergePendingMessages(serverConversation: Conversation): Conversation {
        // Any older entry for this conversation is dropped, so it appears once, at the front.
        val updatedConversations = currentUser.conversations
            .filter { it.id != serverConversation.id }

        // The user's copy of the conversation keeps only its latest message
        val mergedUser = currentUser.copy(
            conversations = listOf(serverConversation.copy(messages = serverConversation.messages.takeLast(1))) + updatedConversations
        )

        currentUser = mergedUser
        // The user is saved before the merge below, so the trimmed user copy is stored even if a
        // later step throws.
        appStorage.saveUser(mergedUser)

        val cachedConversation = conversationsById[serverConversation.id]
        // Cached PENDING and FAILED messages are always added after the server's messages,
        // whatever the server's list holds.
        val localPendingMessages = cachedConversation
            ?.messages
            ?.filter { it.status in listOf(MessageStatus.PENDING, MessageStatus.FAILED) }
            ?: emptyList()

        // Cached messages that the server's list lacks and that are newer than its last one (received
        // while its copy was on the way) are kept as well.
        val serverLast = serverConversation.messages.lastOrNull()?.received
        val receivedMessages = cachedConversation?.messages.orEmpty().filter { cached ->
            cached !in localPendingMessages && (serverLast == null || cached.received > serverLast) && serverConversation.messages.none { it.id == cached.id }
        }

        // For example, server messages s1 and s2, a cached pending p1, and a cached r3 received
        // after s2 and missing from the server give s1, s2, p1, r3 before sorting.
        val combinedMessages = (serverConversation.messages + localPendingMessages + receivedMessages)

        // A message matched by id in the cached copy takes the cached created time and local id.
        // Unmatched messages pass through unchanged, and find uses the first match.
        val updatedMessages = combinedMessages.map { message ->
            val corresponding = cachedConversation?.messages?.find { it.id == message.id }
            when {
                corresponding == null -> message
                // A server Image that replaces a cached FileUpload is rebuilt with the upload's uri
                // as its local uri. Its other fields come from the server image.
                message.content is MessageContent.Image && corresponding.content is MessageContent.FileUpload -> {
                    val image = message.content
                    message.copy(
                        created = corresponding.created,
                        content = MessageContent.Image(
                            image.text,
                            image.mediaUrl,
                            corresponding.content.uri,
                            image.mediaType,
                            image.mediaSize,
                            image.altText
                        ),
                        localId = corresponding.localId,
                    )
                }
                else -> message.copy(created = corresponding.created, localId = corresponding.localId)
            }
        }

        // sortedBy is stable, so equal created times keep their order, server messages first. For
        // example, times 5 and 3 plus a pending 4 give 3, 4, 5.
        val sortedMessages = updatedMessages.sortedBy { it.created }

        // Only the cache receives the merged list. Conversation storage keeps whatever the caller
        // saved before, such as the server copy from fetchConversation.
        val updatedConversation = serverConversation.copy(messages = sortedMessages)
        conversationsById[serverConversation.id] = updatedConversation

        return updatedConversation
    }

    /**
     * Registers the push token for this client under the integration id. The result echoes the
     * token both on success and on a failure that is not an access error.
     */
    suspend fun updatePushToken(action: UpdatePushToken): StoreResult {
        return try {
            // friendId holds the value of toAuthorizationHeader, which the request uses as its
            // authorization.
            val friendId = currentUser.toAuthorizationHeader()
            val clientId = conversationKitStorage.fetchClientId()
            userRestClient.sunshineConversationsApi.updatePushToken(
                friendId,
                userRestClient.appId,
                currentUser.id,
                clientId,
                UpdatePushTokenDto(action.pushToken, conversationKitSettings.integrationId)
            )
            UpdatePushTokenResult(result = ConversationSuccess(value = Unit), update = action.pushToken)
        } catch (t: Throwable) {
            if (t.isUnauthorized() || t.isForbidden()) {
                handleError(t)
            } else {
                UpdatePushTokenResult(result = ConversationFailure(t), update = action.pushToken)
            }
        }
    }

    // Dispatches each action to its handler
    override suspend fun handleSuspend(
        command: StoreAction
    ): StoreResult {
        // STOP is also what CONNECT and DISCONNECT return, and a merge that reports no result,
        // since these fall out of the when to the final return.
        val idleResult = LoadState.STOP

        // Network status is answered before the when, in the same way as realtime status below.
        if (command is NetworkConnectionStatusUpdate) return ConnectionStatusResult(command.connectionStatus)

        when {
            // CONNECT and DISCONNECT only start or stop the realtime client.
            command == SyncCommand.CONNECT -> sunCoFayeClient.connect()
            command == SyncCommand.DISCONNECT -> sunCoFayeClient.disconnect()
            command is RealtimeConnectionStatusUpdate -> return ConnectionStatusResult(command.connectionStatus)
            command is CreateUser -> return createUser()
            command == SyncCommand.REFRESH_USER -> return refreshUser()
            command is LoginUser -> return login(command)
            command == SyncCommand.LOGOUT_USER -> return logout()
            command is UpdateConversation -> return updateConversation(command)
            command is GetConversation -> return findConversation(command)
            command is RefreshConversation -> return loadConversation(command)
            command is CreateConversation -> return safeCreateConversation(command)
            command is LoadMoreMessages -> return loadMoreMessages(command)
            command is MessageReceived -> return storeMessage(command)
            command is GetConversations -> return fetchConversationsPage(command.offset)
            command is SendConversationActivity -> return sendActivityData(command)
            command is PrepareMessage -> return addPendingMessage(command)
            command is UpdatePushToken -> return updatePushToken(command)
            command is SendMessage -> return sendMessage(command)
            command is UpdateUser -> return updateUser(command)
            command is ConversationRemoved -> return dismissConversation(command.conversationId)
            command is ConversationAdded -> return addConversation(command.conversationId)
            command is UpdateAppUserLocale -> return updateAppUserLocale(command)
            // Only CONVERSATION_READ events change the read markers. Other events pass through
            // with the cached conversation, which may be null.
            command is RealtimeActivityEvent -> return if (command.event.eventType == ActivityData.CONVERSATION_READ) {
                applyParticipantUpdate(command.event)
            } else {
                ActivityEventResult(
                    updateData = command.event,
                    originalConversation = conversationsById[command.event.conversationId]
                )
            }
            // The retrieved user is echoed back without becoming the current user;
            // CheckForPersistedUser is the action that sets it.
            command is PersistedUserRetrieve -> return PersistedUserRetrieveResult(command.user)
            command is CheckForPersistedUser -> return loadCurrentUser()
            command is SetVisitType -> return sendEvent(command)
            command is SyncRequest -> return clearProactiveMessages(command)
            command is GetProactiveMessage -> return getProactiveMessage(command)
            command is SendProactiveMessageReferral -> return sendProactiveMessageReferral(command)
            command is ClearProactiveMessage -> return removeProactiveMessage(command)
            command is UserMergeReceived -> {
                // Only a merge into another user is reported
                if (currentUser.id != command.data.id) {
                    // The flag is set for any merge into a different user, even when no result is
                    // reported because the user has no JWT.
                    initialized = true
                    currentUser.authentication?.let { return ConnectionResult(it.jwt) }
                }
            }
            // Field and key actions change the metadata store that addPendingMessage and
            // createConversation read.
            command is ActionWithAuthor -> return saveConversationFields(command)
            command is ActionWithChannel -> return removeConversationFields(command)
            // LogoutRequest and ReloadRequest only reset parts of the metadata store, and neither
            // user nor conversation data changes.
            command is LogoutRequest -> return resetMessages()
            command is ReloadRequest -> return refresh()
            else -> return LoadState.STOP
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
        // For example, null or empty proactive data gives CONVERSATION_START, while any non-empty
        // text gives PROACTIVE. The client descriptor is built from the same integration id and
        // client id as the other requests.
        return CreateConversationRequestDto(
            content,
            startType,
            clientDtoProvider.buildClientDto(
                conversationKitSettings.integrationId,
                conversationKitStorage.fetchClientId(),
                null
            ),
            proactiveData,
            payload = payload
        )
    }

    /**
     * Disconnects the realtime client, deletes the upload cache directory, then clears
     * conversation, user and proactive storage, in that order. currentUser and conversationsById
     * in memory are not changed here.
     */
    suspend fun initialize() {
        sunCoFayeClient.disconnect()
        FileStorage.deleteRecursively(restClientFiles.getUploadCacheDir())
        userStorage.clear()
        appStorage.clear()
        proactiveMessagingStorage.clear()
        // The user in memory is logged in no more: a login with its JWT goes to the server again.
        initialized = true
    }

    // =========================================================================
    // Suspend Network & Init Functions
    // =========================================================================

    suspend fun createAndStoreConversation(
        clientDto: ConversationInfo,
        proactiveData: String?,
        mapper: Map<String, Any?>?
    ): Conversation {
        // The request is made for the current user's id, with the DTO from createConversationDto.
        // The normalized response is saved to storage but not cached; createConversation merges it
        // afterwards, which caches it.
        val response = userRestClient.sunshineConversationsApi.createConversation(
            currentUser.toAuthorizationHeader(),
            userRestClient.appId,
            currentUser.id,
            createConversationDto(clientDto, proactiveData, mapper)
        )

        val newConversation = response.toConversation(currentUser.id).normalized()
        userStorage.saveConversation(newConversation)
        return newConversation
    }

    /**
     * Only Text and FormResponse content is turned into a request. Anything else throws
     * IllegalArgumentException, and sendMessage reports that as a failed send.
     */
    suspend fun buildSendMessageRequest(request: SendMessage): SendMessageRequestDto {
        val authorType = AuthorType.USER.value
        return SendMessageRequestDto(
            AuthorDto(
                currentUser.id,
                authorType,
                clientDtoProvider.buildClientDto(conversationKitSettings.integrationId, conversationKitStorage.fetchClientId(), null),
                request.message.localId
            ),
            when (val content = request.message.content) {
                is MessageContent.Text -> {
                    // A text message sends the author type, payload, text and metadata. A form
                    // response passes metadata before payload, along with the mapped fields and
                    // the quoted message id.
                    SendMessageDto.Text(
                        request.message.author.type,
                        request.message.payload,
                        content.text,
                        request.message.metadata
                    )
                }
                is MessageContent.FormResponse -> {
                    SendMessageDto.FormResponse(
                        request.message.author.type,
                        request.message.metadata,
                        request.message.payload,
                        content.fields.map {
                            // Each field kind maps to its own response DTO. A select field carries
                            // the name and label of each of its options.
                            when (it) {
                                is Field.Select -> SendFieldResponseDto.Select(
                                    it.id,
                                    it.name,
                                    it.label,
                                    it.options.map { option ->
                                        SendFieldSelectDto(
                                            option.name,
                                            option.label
                                        )
                                    }
                                )
                                is Field.Email -> SendFieldResponseDto.Email(
                                    it.id,
                                    it.name,
                                    it.label,
                                    it.email
                                )
                                is Field.Text -> SendFieldResponseDto.Text(
                                    it.id,
                                    it.name,
                                    it.label,
                                    it.text
                                )
                            }
                        },
                        content.quotedMessageId
                    )
                }
                else -> throw IllegalArgumentException("Message with the ${content.javaClass.simpleName} content type cannot be sent by this SDK")
            }
        )
    }

    suspend fun buildFileUploadRequest(
        authorName: String,
        content: MessageContent.FileUpload
    ): FileUploadRequestDto {
        // Metadata is always sent empty, and the upload DTO carries the file's uri, name, size and
        // MIME type.
        return FileUploadRequestDto(
            AuthorDto(
                currentUser.id,
                AuthorType.USER.value,
                clientDtoProvider.buildClientDto(
                    conversationKitSettings.integrationId,
                    conversationKitStorage.fetchClientId(),
                    null
                ),
                authorName
            ),
            MetadataDto(emptyMap()),
            FileUploadDto(
                content.uri,
                content.name,
                content.size,
                content.mimeType
            )
        )
    }

    suspend fun clearProactiveMessages(action: SyncRequest): LoadState {
        // Clears every proactive message; the SyncRequest itself is not read.
        proactiveMessagingStorage.clearProactiveMessages()
        return LoadState.STOP
    }

    suspend fun updateUser(action: UpdateUser): UpdateUserResult {
        // The client id is persisted before the result is returned, so later client DTOs built
        // from fetchClientId use it.
        conversationKitStorage.saveClientId(action.clientId)
        return UpdateUserResult(action.clientId)
    }

    suspend fun handleError(e: Throwable): StoreResult {
        return when {
            // An unauthorized user loses access and the local data; a forbidden one is reset once
            // and logs in again. Anything else is reported as STOP.
            e.isUnauthorized() -> {
                // Unauthorized is checked first, so an error that matches both checks revokes
                // access.
                revokeAccess(e)
            }
            e.isForbidden() -> {
                resetAndRelogin()
            }
            else -> LoadState.STOP
        }
    }

    suspend fun saveConversationFields(action: ActionWithAuthor): LoadState {
        // An empty field map is skipped, so the metadata store is not written.
        if (action.fields.isNotEmpty()) {
            metadataManager.saveMessages(action.fields)
        }
        return LoadState.STOP
    }

    suspend fun removeConversationFields(action: ActionWithChannel): LoadState {
        // An empty key list is skipped, so nothing is deleted.
        if (action.keys.isNotEmpty()) {
            metadataManager.deleteMessages(action.keys)
        }
        return LoadState.STOP
    }

    /**
     * The proactive text is read from local storage by id and may be null. The server returns the
     * conversation for the referral, which is normalized and saved to storage but not cached.
     */
    suspend fun createProactiveConversation(action: SendProactiveMessageReferral): Conversation {
        val authorization = currentUser.toAuthorizationHeader()
        val conversationId = action.conversationId
        val proactiveMessageText = getProactiveMessageText(action.proactiveMessageId)
        val proactiveMessageReferralDto = ProactiveMessageReferralDto(
            proactiveMessageText,
            author = AuthorDto(
                currentUser.id,
                AuthorType.USER.value,
                clientDtoProvider.buildClientDto(conversationKitSettings.integrationId, conversationKitStorage.fetchClientId(), null)
            )
        )
        val conversation = userRestClient.sunshineConversationsApi
            .sendReferral(authorization, userRestClient.appId, conversationId, proactiveMessageReferralDto)
            .toConversation(currentUser.id)
            .normalized()
        userStorage.saveConversation(conversation)
        return conversation
    }

    suspend fun createConversation(action: CreateConversation): CreateConversationResult {
        // A user who already has conversations may only start another one when the configuration allows it
        if (currentUser.conversations.isNotEmpty()) {
            val canUserCreateMoreConversations = config.integration.canUserCreateMoreConversations
            // Both flags must hold. With the list hidden, the first check fails even when creation
            // is allowed, and a user with no conversations skips both checks.
            if (!config.integration.canUserSeeConversationList) {
                return CreateConversationResult(
                    ConversationFailure(NotAvailableException("Multi conversations is not enabled")),
                    currentUser
                )
            }
            if (!canUserCreateMoreConversations) {
                return CreateConversationResult(
                    ConversationFailure(NotAvailableException("User cannot create more conversations")),
                    currentUser
                )
            }
        }
        // A null proactive id, or an id with no stored message, gives null text and so a
        // CONVERSATION_START request.
        val text = getProactiveMessageText(action.proactiveMessageId)
        val metadata = metadataManager.loadMessages()
        // The stored metadata, or null when none is stored, is sent with the new conversation.
        val createdConversation = createAndStoreConversation(ConversationInfo.PERSONAL, text, metadata)
        val conversation = mergePendingMessages(createdConversation)
        return CreateConversationResult(ConversationSuccess(conversation), currentUser)
    }

    /**
     * Always asks the server, unlike the two-argument overload, which reads locally. The
     * normalized copy is saved to storage but not to conversationsById.
     */
    suspend fun fetchConversation(conversationId: String): Conversation {
        val authorization = currentUser.toAuthorizationHeader()
        val conversation = userRestClient.sunshineConversationsApi
            .getConversation(authorization, userRestClient.appId, conversationId)
            .toConversation(currentUser.id)
            .normalized()
        userStorage.saveConversation(conversation)
        return conversation
    }

    suspend fun loadMessages(clientId: String, before: Double): MessageList {
        // Callers pass the conversation id as clientId, and before is the timestamp the page ends
        // at; each message DTO is mapped with toMessage.
        val response = userRestClient.sunshineConversationsApi.getMessages(currentUser.toAuthorizationHeader(), userRestClient.appId, clientId, before)
        return MessageList(
            response.messages.map { messageDto -> messageDto.toMessage() },
            response.hasPrevious,
            response.hasNext
        )
    }

    suspend fun loadConversations(nbConversations: Int): ConversationsPagination {
        val user = currentUser
        // nbConversations is passed on as received; fetchConversationsPage supplies its offset
        // here.
        val response = userRestClient.sunshineConversationsApi.listConversations(user.toAuthorizationHeader(), userRestClient.appId, user.id, nbConversations)
        // A null response gives an empty page with hasMore false.
        val hasMore = response?.hasMore ?: false
        val conversations = response?.conversations.orEmpty().map { conversationDto ->
            conversationDto.toConversation(currentUser.id).normalized()
        }
        return ConversationsPagination(conversations, hasMore)
    }

    // Looks in memory first, then in the conversation storage, then in the stored user
    suspend fun getConversation(conversationId: String): Conversation? {
        // A hit in the stored user returns that user's copy, which mergePendingMessages and
        // storeMessage trim to a single message, and it is not added to the cache.
        conversationsById[conversationId]?.let { return it }
        userStorage.getConversation(conversationId)?.let { return it }
        return appStorage.getUser()?.conversations?.firstOrNull { conversation ->
            conversation.id == conversationId
        }
    }

    suspend fun getProactiveMessageText(proactiveMessageId: Int?): String? {
        // A null id and an unknown message both give null, so the conversation is created as a
        // normal start.
        if (proactiveMessageId == null) {
            return null
        }
        val proactiveMessage = proactiveMessagingStorage.getProactiveMessage(proactiveMessageId)
        return proactiveMessage?.text
    }

    /** The user that an earlier start stored, if any, becomes the current user. */
    suspend fun loadCurrentUser(): CheckForPersistedUserResult {
        // With no stored user, currentUser keeps its earlier state, and the result carries null
        // inside a success.
        val user = appStorage.getUser()
        if (user != null) currentUser = user
        return CheckForPersistedUserResult(user, conversationKitSettings, ConversationSuccess(user), conversationKitStorage.fetchClientId())
    }

    suspend fun resetMessages(): LoadState {
        // Resets the metadata store that addPendingMessage compares against; the result is always
        // STOP.
        metadataManager.resetMessages()
        return LoadState.STOP
    }

    suspend fun removeProactiveMessage(action: ClearProactiveMessage): LoadState {
        // Removes one proactive message by id; the result is always STOP.
        proactiveMessagingStorage.remove(action.proactiveMessageId)
        return LoadState.STOP
    }

    suspend fun refresh(): LoadState {
        // Resets the threads held by the metadata store; the result is always STOP.
        metadataManager.resetThreads()
        return LoadState.STOP
    }

    /**
     * Fetches the conversation that the server reports as added, saves it to storage again, and
     * inserts it into the user's list by id. The cache is not updated, and every error becomes a
     * failure.
     */
    suspend fun addConversation(conversationId: String): ConversationAddedResult {
        return try {
            val fetchResult = fetchConversation(conversationId)
            userStorage.saveConversation(fetchResult)
            val newConversations = ConversationUtils.insertMessage(currentUser.conversations, fetchResult) { it.id == conversationId }
            currentUser = currentUser.copy(conversations = newConversations)
            appStorage.saveUser(currentUser)
            ConversationAddedResult(ConversationSuccess(fetchResult))
        } catch (throwable: Throwable) {
            ConversationAddedResult(ConversationFailure(throwable))
        }
    }

    suspend fun applyParticipantUpdate(conversationUpdate: EventData): StoreResult {
        // An event without an author type is ignored with STOP.
        if (conversationUpdate.authorType == null) {
            return LoadState.STOP
        }
        val conversationNewId = conversationUpdate.conversationId
        val targetConversation = getConversation(conversationNewId)
        if (targetConversation != null) {
            val updatedConversation = when (conversationUpdate.authorType) {
                AuthorType.USER -> {
                    // For example, a USER read event for user u at time t sets lastRead to t on
                    // u's participant entry and on myself, while other participants keep their
                    // values.
                    val newParticipants = targetConversation.participants.map {
                        if (it.userId == conversationUpdate.userId) {
                            it.copy(lastRead = conversationUpdate.createdAt)
                        } else {
                            it
                        }
                    }
                    // If the user is not a participant, myself becomes null.
                    targetConversation.copy(
                        participants =
                        newParticipants,
                        myself = newParticipants.firstOrNull { it.userId == conversationUpdate.userId }?.copy(lastRead = conversationUpdate.createdAt)
                    )
                }

                // A BUSINESS event only moves businessLastRead.
                AuthorType.BUSINESS ->
                    targetConversation.copy(businessLastRead = conversationUpdate.createdAt)

                else -> throw NoWhenBranchMatchedException()
            }
            // The user's copy is replaced by the full updated conversation, and the same
            // conversation then goes to storage and to the cache.
            with(currentUser) {
                val newConversations = currentUser.conversations.map {
                    if (it.id == conversationNewId) {
                        updatedConversation
                    } else {
                        it
                    }
                }
                currentUser = copy(
                    conversations = newConversations,
                )
            }
            appStorage.saveUser(currentUser)
            userStorage.saveConversation(updatedConversation)
            conversationsById[conversationNewId] = updatedConversation
        }
        // When the conversation is found nowhere, the event is still returned, with a null
        // conversation.
        return ActivityEventResult(conversationUpdate, conversationsById[conversationNewId])
    }

    /**
     * Removes the conversation from storage on the store's own dispatcher. conversationsById and
     * the user's list still hold it.
     */
    suspend fun dismissConversation(conversationId: String): ConversationRemovedResult {
        return try {
            withContext(userStorage.dispatcher) {
                userStorage.remove(conversationId)
            }
            ConversationRemovedResult(ConversationSuccess(conversationId))
        } catch (throwable: Throwable) {
            ConversationRemovedResult(ConversationFailure(throwable))
        }
    }

    /**
     * Wraps createConversation so that any throw becomes a result: access errors go to
     * handleError, and anything else becomes a failure together with the current user.
     */
    suspend fun safeCreateConversation(conversation: CreateConversation): StoreResult =
        try {
            createConversation(conversation)
        } catch (e: Throwable) {
            when {
                // Authentication and authorization errors get their own handling
                e.isUnauthorized() || e.isForbidden() -> {
                    handleError(e)
                }

                else -> {
                    CreateConversationResult(ConversationFailure(e), currentUser)
                }
            }
        }
}
