/*
 * Adapts the ConversationKit interface onto a ConversationManager. Most operations wrap their
 * arguments in an action object and pass it to dispatch. The user property and fetchVisitType read
 * the manager's current state instead, and listener calls are forwarded unchanged. Construction
 * hands the manager to the connectivity observer and registers that observer for internet-capable
 * networks. Login, user creation and logout run under one shared mutex and cast their dispatch
 * result to ConversationResult; every other dispatch runs without the lock and returns the
 * manager's result as is.
 */
package app.conversation.kit

import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.conversation4.SendProactiveMessageReferral
import app.conversation4.UpdateUser
import app.conversation4.SetVisitType
import app.conversation4.SendConversationActivity
import app.conversation4.PrepareMessage
import app.conversation4.AppAccess
import app.conversation4.CheckForPersistedUser
import app.conversation4.ClearProactiveMessage
import app.conversation4.ConnectivityCallback
import app.conversation4.ConversationManager
import app.conversation4.CreateConversation
import app.conversation4.CreateUser
import app.conversation4.GetConversation
import app.conversation4.GetConversations
import app.conversation4.GetProactiveMessage
import app.conversation4.LoadMoreMessages
import app.conversation4.ConversationRemoved
import app.conversation4.UpdatePushToken
import app.conversation.action.LoadedStoreState
import app.conversation4.LoginUser
import app.conversation4.SyncCommand
import app.exceptions.IllegalPickerInputException
import app.model.ActivityData
import app.model.Environment
import kotlinx.coroutines.sync.Mutex
import messaging.store.MetadataManager
import messaging.store.MessageStore
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.User

/**
 * Repository that wraps a {@link ConversationManager} instance.
 *
 */
internal class ConversationKitRepository(
    private val conversationKitStore: ConversationManager,
    conversationMetadataService: MetadataManager,
    connectivityObserver: ConnectivityCallback
) : ConversationKit {

    /**
     * Exposed only through the MessageStore interface, not the concrete MetadataManager.
     */
    private val conversationMetadataService: MessageStore = conversationMetadataService

    /**
     * Serializes loginUser, createUser and logoutUser; the other dispatches run without this
     * lock.
     */
    private val mutex: Mutex = Mutex()

    /**
     * The observer gets the manager as its connectionState before it is registered, so a callback
     * arriving right after registration already has it. When connectivityManager is null, the safe
     * call skips registration and no network callbacks are set up.
     */
    init {
        connectivityObserver.connectionState = conversationKitStore
        val networkRequestBuild =
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
        connectivityObserver.connectivityManager?.registerNetworkCallback(
            networkRequestBuild,
            connectivityObserver
        )
    }

    /**
     * Read from the manager's state on every access; null unless that state is an AppAccess with a
     * non-null appProcessor and currentUser.
     */
    override val user: User?
        get() = (conversationKitStore.state as? AppAccess)?.appProcessor?.currentUser

    /**
     * Prevents concurrent execution of code block until its task is completed.
     */
    private suspend inline fun <T> synchronizedExecution(block: () -> T): T {
        // lock suspends the coroutine rather than blocking the thread, and Mutex is not reentrant,
        // so calling a locked operation from inside a block would wait forever.
        mutex.lock()

        // Because the function is inline, the block can call the suspending dispatch despite its
        // non-suspending type. The finally releases the lock even when the block throws, for
        // example when the cast to ConversationResult fails.
        return try {
            block()
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Waits for any running createUser or logoutUser to finish first; a reply that is not a
     * ConversationResult throws ClassCastException.
     */
    override suspend fun loginUser(jwt: String): ConversationResult = synchronizedExecution {
        conversationKitStore.dispatch(
            LoginUser(
                jwt = jwt,
            ),
        ) as ConversationResult
    }

    override suspend fun setVisitType(environment: Environment) {
        conversationKitStore.dispatch(SetVisitType(environment))
    }

    /**
     * proactiveMessageId may be null and is passed to the CreateUser action unchanged.
     */
    override suspend fun createUser(proactiveMessageId: Int?): ConversationResult = synchronizedExecution {
        conversationKitStore.dispatch(CreateUser(proactiveMessageId = proactiveMessageId)) as ConversationResult
    }

    override suspend fun removeConversation(conversationId: String) {
        conversationKitStore.dispatch(ConversationRemoved(conversationId))
    }

    override fun getConversationMetadataService(): MessageStore = conversationMetadataService

    override fun addListener(listener: ConversationKitEventListener) {
        conversationKitStore.addListener(listener)
    }

    /**
     * AppAccess and LoadedStoreState each carry a conversationKitStorage to read the environment
     * from; any other state throws IllegalPickerInputException.
     */
    override suspend fun fetchVisitType() = when (val state = conversationKitStore.state) {
        is AppAccess -> state.conversationKitStorage.fetchEnvironment()
        is LoadedStoreState -> state.conversationKitStorage.fetchEnvironment()
        else -> throw IllegalPickerInputException()
    }

    override fun removeListener(listener: ConversationKitEventListener) {
        conversationKitStore.removeListener(listener)
    }

    /**
     * Goes through post with a one-element list instead of dispatch, so no action object is built
     * for this event.
     */
    override fun postEvent(event: ProactiveMessageStatusChanged) {
        conversationKitStore.post(listOf(event))
    }

    override suspend fun checkForPersistedUser() = conversationKitStore.dispatch(CheckForPersistedUser.INSTANCE)

    override suspend fun connect() {
        conversationKitStore.dispatch(SyncCommand.CONNECT)
    }

    override suspend fun sendProactiveMessageReferral(proactiveMessageId: Int?, conversationId: String) = conversationKitStore.dispatch(
        SendProactiveMessageReferral(
            proactiveMessageId = proactiveMessageId,
            conversationId = conversationId
        )
    )

    /**
     * Shares the lock with loginUser and createUser, so a logout never overlaps a login or user
     * creation started through this repository.
     */
    override suspend fun logoutUser(): ConversationResult = synchronizedExecution {
        conversationKitStore.dispatch(SyncCommand.LOGOUT_USER) as ConversationResult
    }

    override suspend fun createConversation(proactiveMessageId: Int?) = conversationKitStore.dispatch(CreateConversation(proactiveMessageId = proactiveMessageId))

    override suspend fun sendActivityData(activityData: ActivityData, conversationId: String) {
        conversationKitStore.dispatch(SendConversationActivity(activityData = activityData, conversationId = conversationId))
    }

    /**
     * LoadMoreMessages here is the imported app.conversation4 action, not this package's
     * LoadMoreMessages event, because an explicit import takes precedence over a same-package
     * class.
     */
    override suspend fun loadMoreMessages(conversationId: String, beforeTimestamp: Double) = conversationKitStore.dispatch(LoadMoreMessages(conversationId = conversationId, beforeTimestamp = beforeTimestamp))

    override suspend fun getProactiveMessage(proactiveMessageId: Int) = conversationKitStore.dispatch(GetProactiveMessage(proactiveMessageId))

    override suspend fun getConversations(offset: Int) = conversationKitStore.dispatch(GetConversations(offset))

    override suspend fun getConversation(conversationId: String) = conversationKitStore.dispatch(GetConversation(conversationId = conversationId))

    override suspend fun sendMessage(message: Message, conversationId: String) = conversationKitStore.dispatch(PrepareMessage(conversationId = conversationId, message = message))

    override suspend fun clearProactiveMessage(proactiveMessageId: Int) {
        conversationKitStore.dispatch(ClearProactiveMessage(proactiveMessageId))
    }

    override suspend fun disconnect() {
        conversationKitStore.dispatch(SyncCommand.DISCONNECT)
    }

    override suspend fun updatePushToken(pushToken: String) = conversationKitStore.dispatch(UpdatePushToken(pushToken))
}
