package app.conversation4

import app.conversation.kit.ConversationEvent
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

    fun submitList(events: List<*>) = events.forEach { event -> items.forEach { it.onEvent(event as ConversationEvent) } }

    override suspend fun handle(action: ConversationAction2) {
        dispatch(action)
    }

    suspend fun dispatch(action: ConversationAction2): Any? {
        val effect = effectOf(handler.handleSuspend(action))
        effect.newAccessLevel?.let { state = it }
        launch(SubmitListCoroutine(this, effect, null))
        effect.supplementaryActions.forEach { scope.launch { dispatch(it) } }
        return when (effect) {
            is Continues -> dispatch(effect.followingAction)
            else -> (effect as Ends).result
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun events(result: ActionResult2, kind: Int) =
        ConversationListBuilder { EventHandlerLambda(result, kind).invoke(this) }.items as List<ConversationEvent>

    /** The effect of a handler's result: the events it gives and the result it ends with. */
    private fun effectOf(result: ActionResult2): ConversationListState = when (result) {
        is ConversationAddedResult -> Ends(events = events(result, 9), result = result.result)
        is ConversationRemovedResult -> Ends(events = events(result, 10), result = result.result)
        is LoadMoreMessagesResult -> Ends(events = events(result, 13), result = result.result)
        is LogoutUserResult -> Ends(events = events(result, 14), result = result.result)
        is UserAccessRevoked -> Ends(events = events(result, 23), result = result.result)
        is SendMessageResult -> Ends(
            events = ConversationListBuilder(MessageEventMapper(result).accumulate).items as List<ConversationEvent>,
            result = result.result
        )
        is AlreadyLoggedInResult -> Ends(result = result.result)
        is CheckForPersistedUserResult -> Ends(result = result.result)
        is CreateConversationResult -> Ends(result = result.result)
        is CreateUserResult -> Ends(result = result.result)
        is LoginUserResult -> Ends(result = result.result)
        is GetConversationResult -> Ends(result = result.result)
        is GetConversationsResult -> Ends(result = result.result)
        is GetProactiveMessage2 -> Ends(result = result.result)
        is GetVisitType -> Ends(result = ConversationSuccess(result.visitType))
        else -> Ends()
    }
}
