package app.conversation2

import app.conversation.ConversationStore
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.ConversationSuccess
import app.conversation4.ActionDispatcher
import app.conversation4.ActionProcessor
import app.conversation4.ActionSuccess
import app.conversation4.ActionWithUpdate
import app.conversation4.ClientSettings
import app.conversation4.ConversationAction
import app.conversation4.ConversationResult
import app.datastore.AppStorage
import app.model.Config
import app.model.MessageStatus
import app.network.ApiException
import app.realtime.DefaultRealtimeClient
import app.realtime.RealtimeClient
import app.realtime.UploadedMessageListener
import app.rest.AppRestClient
import app.rest.ClientApi
import app.socket.SocketClient
import app.sync.ActionLock
import app.util.friendId
import app.util.isForbidden
import app.util.isUnauthorized
import app.util.toMessage
import com.google.android.gms.common.internal.e_2
import zendesk.conversationkit.android.internal.rest.model.UpdatePushTokenDto
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.User
import kotlin.coroutines.suspendCoroutine

class ConversationRepository(
    private val conversationKitSettings: ConversationKitSettings,
    private val config: Config,
    private val realtimeClient: RealtimeClient,
    private val clientApi: ClientApi,
    private val conversationStore: ConversationStore,
    private val appStorage: AppStorage,
    private val clientSettings: ClientSettings,
    private val secondConversationStore: ConversationStore,
    private val appRestClient: AppRestClient,
    private val actionDispatcher: ActionDispatcher,
    private val gmsInternal: e_2,
    private var user: User,
    private val lock: ActionLock,
) : ActionProcessor {
    private val inMemoryConversationCache = hashMapOf<String?, Conversation>()

    suspend fun sendMessage(action: ConversationAction): Message {
        val message = action.a
        if (message.g is MessageContent.FileUpload) {
            val friendId = user.friendId()


            val fileUploadRequest = buildFileUploadRequest(
                message.j,
                message.g as MessageContent.FileUpload
            )
            val response = clientApi.uploadFile(friendId, action.b, fileUploadRequest)

            // Suspends until the realtime connection delivers the message created for the upload
            val realtime = realtimeClient as DefaultRealtimeClient
            // Nothing here times out, so the call stays suspended until the listener resumes the
            // continuation.
            return suspendCoroutine<Message> { continuation ->
                val listener = UploadedMessageListener(realtime, response.a, continuation)
                val socketClient = realtime.socketClient as SocketClient
                synchronized(socketClient) {
                    socketClient.listeners.add(listener)
                }
            }.a(
                d = action.a.d,
                j = action.a.j,
            )
        } else {
            val friendId = user.friendId()
            val sendMessageRequest = buildSendMessageRequest(action)
            val response = clientApi.service.sendMessage(friendId, clientApi.appId, action.b, sendMessageRequest)
            // first() throws NoSuchElementException when the response holds no message.
            val serverMessage = response.a.first()
            return serverMessage.toMessage(action.a.d, action.a.j).a(c = MessageStatus.SENT)
        }
    }


    suspend fun fetchConversation(conversationId: String, messageMapper: (Message) -> Message): Conversation? {
        // When the server has no conversation, neither the store nor the cache is touched.
        val serverConversation = getConversation(conversationId) ?: return null

        val mergedMessages = serverConversation.l.map(messageMapper)
        val mergedConversation = serverConversation.a(l = mergedMessages)

        // Only SENT messages are saved to the store, but the cache keeps the full mapped list. A
        // later mergePendingMessages can then still find PENDING and FAILED entries here.
        val sentMessages = mergedConversation.l.filter { it.c == MessageStatus.SENT }
        val persistConversation = mergedConversation.a(l = sentMessages)
        conversationStore.save(persistConversation)

        inMemoryConversationCache[conversationId] = mergedConversation

        return mergedConversation
    }

    suspend fun mergePendingMessages(serverConversation: Conversation): Conversation {
        // Any older entry for this conversation is dropped, so it appears once, at the front of h.
        val updatedConversations = user.h
            .filter { it.a != serverConversation.a }

        // The user's copy of the conversation keeps only its latest message
        val mergedUser = user.a(
            h = listOf(serverConversation.a(l = serverConversation.l.takeLast(1))) + updatedConversations
        )

        user = mergedUser
        appStorage.saveUser(mergedUser)

        val cachedConversation = inMemoryConversationCache[serverConversation.a]
        // Local PENDING and FAILED messages come from the cached copy and are added after the
        // server list, so they survive a refresh. With no cached copy, only server messages
        // remain.
        val localPendingMessages = cachedConversation
            ?.l
            ?.filter { it.c in listOf(MessageStatus.PENDING, MessageStatus.FAILED) }
            ?: emptyList()

        val combinedMessages = (serverConversation.l + localPendingMessages)

        // A message matched by a in the cached copy takes the cached d and j. Unmatched messages
        // pass through unchanged, and find uses the first match.
        val updatedMessages = combinedMessages.map { message ->
            val corresponding = cachedConversation?.l?.find { it.a == message.a }
            when {
                corresponding == null -> message
                // A server Image that replaces a cached FileUpload is rebuilt with the upload's b
                // as its third argument. Its other fields come from the server image.
                message.g is MessageContent.Image && corresponding.g is MessageContent.FileUpload -> {
                    val image = message.g as MessageContent.Image
                    message.a(
                        d = corresponding.d,
                        g = MessageContent.Image(
                            image.b,
                            image.c,
                            (corresponding.g as MessageContent.FileUpload).b,
                            image.e,
                            image.f,
                            image.g
                        ),
                        j = corresponding.j,
                    )
                }
                else -> message.a(d = corresponding.d, j = corresponding.j)
            }
        }

        // sortedBy is stable, so equal d values keep their order, server messages first. For
        // example, d values 5 and 3 plus a pending 4 give 3, 4, 5.
        val sortedMessages = updatedMessages.sortedBy { it.d }

        val updatedConversation = serverConversation.a(l = sortedMessages)
        inMemoryConversationCache[serverConversation.a] = updatedConversation

        return updatedConversation
    }

    suspend fun updatePushToken(action: ActionWithUpdate): ConversationResult {
        return try {
            val friendId = user.friendId()
            val clientId = clientSettings.getClientId()
            clientApi.service.updatePushToken(
                friendId,
                clientApi.appId,
                clientApi.userId,
                clientId,
                UpdatePushTokenDto(action.a, conversationKitSettings.integrationId)
            )
            ActionSuccess(result = ConversationSuccess(value = Unit), update = action.a)
        } catch (e: ApiException) {
            // An ApiException still yields ActionSuccess, so action.a is carried as the update
            // along with the failure.
            ActionSuccess(result = ConversationFailure(e), update = action.a)
        } catch (t: Throwable) {
            // Only unauthorized or forbidden errors go to handleError. Any other throwable becomes
            // a failure result.
            if (t.isUnauthorized() || t.isForbidden()) {
                handleError(t)
            } else {
                ActionSuccess(result = ConversationFailure(t), update = action.a)
            }
        }
    }
}
