package app.conversation2

import app.auth.AuthenticationRepository
import app.conversation.ConversationStore
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.ConversationSuccess
import app.conversation4.ClearProactiveMessage
import app.conversation4.ClientDtoFactory
import app.conversation4.ClientSettings
import app.conversation4.ConversationAddedResult
import app.conversation4.ConversationReadResult
import app.conversation4.ConversationRemovedResult
import app.conversation4.CreateConversation
import app.conversation4.CreateConversationResult
import app.conversation4.LoadState
import app.conversation4.SuspendActionHandler
import app.errors.RequestFailedException
import app.errors.isApiException
import app.errors.isServiceException
import app.model.AuthorType
import app.model.ClientConfig
import app.model.EventData
import app.profile.ProfileRepository
import app.profile.ProfileStore
import app.user.UserRepository
import kotlinx.coroutines.withContext
import messaging.store.MetadataManager
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.User

internal class ConversationRepository(
    val conversationKitSettings: ConversationKitSettings,
    val clientConfig: ClientConfig,
    val authenticationRepository: AuthenticationRepository,
    val profileRepository: ProfileRepository,
    val conversationStore: ConversationStore,
    val userRepository: UserRepository,
    val clientSettings: ClientSettings,
    val proactiveMessageStore: ConversationStore,
    val metadataManager: MetadataManager,
    val profileStore: ProfileStore,
    val clientDtoFactory: ClientDtoFactory,
) : SuspendActionHandler {

    /**
     * This must be set before any update or create call, because reading it earlier throws.
     */
    lateinit var currentUser: User

    val conversationsById = HashMap<String, Conversation>()

    suspend fun resetMessages(): LoadState {
        metadataManager.resetMessages()
        return LoadState.STOP
    }

    suspend fun updateUnreadCount(action: ClearProactiveMessage): LoadState {
        proactiveMessageStore.remove(action.proactiveMessageId)
        return LoadState.STOP
    }

    suspend fun refresh(): LoadState {
        metadataManager.resetThreads()
        return LoadState.STOP
    }

    suspend fun addConversation(conversationId: String): ConversationAddedResult {
        // Any failure while fetching or saving is returned as a ConversationFailure, not thrown.
        return try {
            val fetchResult = fetchConversation(conversationId)
            conversationStore.saveConversation(fetchResult)
            val newConversations = currentUser.conversations.mapTo(mutableListOf()) { fetchResult }
            val newUser = currentUser.copy(conversations = newConversations)
            userRepository.save(newUser)
            ConversationAddedResult(ConversationSuccess(fetchResult))
        } catch (throwable: Throwable) {
            ConversationAddedResult(ConversationFailure(throwable))
        }
    }

    suspend fun applyParticipantUpdate(conversationUpdate: EventData): Any {
        // Updates without a role are ignored and loading stops.
        if (conversationUpdate.role == null) {
            return LoadState.STOP
        }
        val conversationNewId = conversationUpdate.conversationId
        val targetConversation = getConversation(conversationNewId)
        if (targetConversation != null) {
            // USER moves lastRead on the matching participant and on myself; BUSINESS only moves
            // businessLastRead. Any other role throws, and nothing here catches it.
            val updatedConversation = when (conversationUpdate.role) {
                AuthorType.USER -> {
                    val newParticipants = targetConversation.participants.map {
                        if (it.userId == conversationUpdate.userId) {
                            it.copy(lastRead = conversationUpdate.lastRead)
                        } else {
                            it
                        }
                    }
                    targetConversation.copy(
                        participants =
                        newParticipants,
                        myself = newParticipants.firstOrNull { it.userId == conversationUpdate.userId }?.copy(lastRead = conversationUpdate.lastRead)
                    )
                }

                AuthorType.BUSINESS ->
                    targetConversation.copy(businessLastRead = conversationUpdate.lastRead)

                else -> throw NoWhenBranchMatchedException()
            }
            with(currentUser) {
                val newConversations = currentUser.conversations.map {
                    if (it.id == conversationNewId) {
                        updatedConversation
                    } else {
                        it
                    }
                }
                // copy is called on the receiver of with, which is the user as it was before this
                // assignment.
                currentUser = copy(
                    conversations = newConversations,
                )
            }
            // The user is saved first, then the conversation, then the map; a failure partway
            // leaves the map holding the old conversation.
            userRepository.save(currentUser)
            conversationStore.saveConversation(updatedConversation)
            conversationsById[conversationNewId] = updatedConversation
        }
        // The cached entry is returned, which is null when the conversation wasn't found or was
        // never put in the map; the event itself is always passed back.
        return ConversationReadResult(conversationUpdate, conversationsById[conversationNewId])
    }

    suspend fun dismissConversation(conversationId: String): ConversationRemovedResult {
        return try {
            // Removal runs on the store's own dispatcher, and any exception becomes a
            // ConversationFailure instead of reaching the caller.
            withContext(conversationStore.dispatcher) {
                conversationStore.remove(conversationId)
            }
            ConversationRemovedResult(ConversationSuccess(conversationId))
        } catch (throwable: Throwable) {
            ConversationRemovedResult(ConversationFailure(throwable))
        }
    }

    suspend fun safeCreateConversation(conversation: CreateConversation): Any =
        try {
            createConversation(conversation)
        } catch (e: RequestFailedException) {
            // Failure results return currentUser unchanged, so it must already be set or this line
            // throws.
            CreateConversationResult(ConversationFailure(e), currentUser)
        } catch (e: Throwable) {
            when {
                // API and service errors get their own handling
                isApiException(e) || isServiceException(e) -> {
                    handleError(e)
                }

                else -> {
                    CreateConversationResult(ConversationFailure(e), currentUser)
                }
            }
        }
}
