package app.conversation4

import app.conversation.action.LoadedStoreState
import app.conversation.kit.ActivityEventReceived
import app.conversation.kit.ConnectionStatusEvent
import app.conversation.kit.ConversationEvent
import app.conversation.kit.ConversationUpdated
import app.conversation.kit.ConversationResult
import app.conversation.kit.MessageReceived as MessageReceivedEvent
import app.conversation.kit.MessageUpdated
import app.conversation.kit.PersistedUserReceived
import app.conversation.kit.PushTokenUpdateResult
import app.processor.UserSession
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.User
import app.conversation.kit.ConversationKitEventListener
import app.conversation.kit.ConversationSuccess
import datastore.impl.EventHandlerLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The store. [dispatch] hands an action to the [handler], turns its result into an effect, applies
 * the effect (new state, events to every listener on [scope], side actions) and gives the
 * operation's result; a [Continues] effect goes on with its following action.
 */
class ConversationManager(
    private val handler: SuspendActionHandler,
    private val scope: CoroutineScope,
    var state: StoreState? = null
) : Handler {
    @JvmField val items: MutableSet<ConversationKitEventListener> = LinkedHashSet()

    @Suppress("UNCHECKED_CAST")
    private fun launch(block: Any) = scope.launch(block = block as suspend CoroutineScope.() -> Unit)

    fun addListener(listener: ConversationKitEventListener) = launch(AddItemCoroutine(this, listener, null))

    fun removeListener(listener: ConversationKitEventListener) = launch(RemoveItemCoroutine(this, listener, null))

    fun notifyListeners(events: List<*>) = events.forEach { event -> items.forEach { it.onEvent(event as ConversationEvent) } }

    /** Gives [events] to every listener. */
    fun post(events: List<ConversationEvent>) = launch(NotifyListenersCoroutine(this, Ends(events = events), null))

    override suspend fun handle(action: StoreAction) {
        dispatch(action)
    }

    suspend fun dispatch(action: StoreAction): Any? {
        val effect = effectOf(handler.handleSuspend(action))
        effect.newAccessLevel?.let { state = it }
        // A user gained access: the realtime client connects for that user.
        if (effect.newAccessLevel is AppAccess) scope.launch { dispatch(SyncCommand.CONNECT) }
        launch(NotifyListenersCoroutine(this, effect, null))
        effect.supplementaryActions.forEach { scope.launch { dispatch(it) } }
        return when (effect) {
            is Continues -> dispatch(effect.followingAction)
            else -> (effect as Ends).result
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun events(result: StoreResult, kind: Int) =
        ConversationListBuilder { EventHandlerLambda(result, kind).invoke(this) }.items as List<ConversationEvent>

    /** The state with [user] logged in, or with no user when it is null. */
    private fun access(user: User?): StoreState? =
        when (val s = state) {
            is AppAccess -> s.conversationKitStorage
            is LoadedStoreState -> s.conversationKitStorage
            else -> null
        }?.let { if (user != null) AppAccess(UserSession(user), it) else LoadedStoreState(it) }

    private fun conversationOf(result: ConversationResult) = (result as? ConversationSuccess)?.value as? Conversation

    /** The state with the user that a successful [result] carries logged in; null keeps the state. */
    private fun accessFor(result: ConversationResult) = ((result as? ConversationSuccess)?.value as? User)?.let(::access)

    /**
     * The effect of a handler's result: the new state, the events it gives and the result it ends
     * with. A pending message goes on to be sent, after its conversation's new metadata.
     */
    private fun effectOf(result: StoreResult): StoreEffect = when (result) {
        is PendingResult -> Continues(
            events = listOf(MessageUpdated(result.message, result.conversationId)),
            supplementaryActions = if (result.metadataUpdated) listOf(UpdateConversation(result.conversationId, result.metadata)) else emptyList(),
            followingAction = SendMessage(result.message, result.conversationId)
        )
        // The reset user logs in again, while the action that was refused ends as a failure.
        is ConnectionResult -> Ends(supplementaryActions = listOfNotNull(result.jwt?.let(::LoginUser)))
        is MessageReceivedResult -> Ends(events = listOf(MessageReceivedEvent(result.event, result.conversationId)), result = ConversationSuccess(result.event))
        is PersistedUserRetrieveResult -> Ends(events = listOf(PersistedUserReceived(result.user)), result = ConversationSuccess(result.user))
        is UpdatePushTokenResult -> Ends(events = listOf(PushTokenUpdateResult(result.result, result.update)), result = result.result)
        is ConnectionStatusResult -> Ends(events = listOf(ConnectionStatusEvent(result.connectionStatus)), result = ConversationSuccess(result.connectionStatus))
        is ActivityEventResult -> Ends(
            events = listOfNotNull(ActivityEventReceived(result.updateData), result.originalConversation?.let(::ConversationUpdated)),
            result = ConversationSuccess(result.updateData)
        )
        // A conversation fetched anew reaches the listeners as updated.
        is RefreshConversationResult -> Ends(events = listOfNotNull(conversationOf(result.result)?.let(::ConversationUpdated)), result = result.result)
        is RefreshUserResult -> Ends(newAccessLevel = accessFor(result.result), result = result.result)
        is ConversationAddedResult -> Ends(events = events(result, 9), result = result.result)
        is ConversationRemovedResult -> Ends(events = events(result, 10), result = result.result)
        is LoadMoreMessagesResult -> Ends(events = events(result, 13), result = result.result)
        is LogoutUserResult -> Ends(newAccessLevel = if (result.result is ConversationSuccess) access(null) else null, events = events(result, 14), result = result.result)
        is UserAccessRevoked -> Ends(newAccessLevel = access(null), events = events(result, 23), result = result.result)
        is SendMessageResult -> Ends(
            events = ConversationListBuilder(MessageEventMapper(result).accumulate).items as List<ConversationEvent>,
            result = result.result
        )
        is AlreadyLoggedInResult -> Ends(result = result.result)
        is CheckForPersistedUserResult -> Ends(newAccessLevel = accessFor(result.result), result = result.result)
        is CreateConversationResult -> Ends(result = result.result)
        is CreateUserResult -> Ends(newAccessLevel = accessFor(result.result), result = result.result)
        is LoginUserResult -> Ends(newAccessLevel = accessFor(result.result), result = result.result)
        // A conversation given from the cache is then fetched anew.
        is GetConversationResult -> Ends(
            supplementaryActions = listOfNotNull(conversationOf(result.result)?.takeIf { result.shouldRefresh }?.let { RefreshConversation(it.id) }),
            result = result.result
        )
        is GetConversationsResult -> Ends(result = result.result)
        is GetProactiveMessageResult -> Ends(result = result.result)
        is GetVisitType -> Ends(result = ConversationSuccess(result.visitType))
        else -> Ends()
    }
}
