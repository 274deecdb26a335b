/*
 * Maps the list screen's names onto state copies, repository actions and view model calls. State
 * helpers return modified copies of ConversationsListScreenState, while view model helpers write
 * to state.value. Kit events reach the view model through ConversationsListEvents, which
 * ConversationsStateCoroutine registers. ConversationsFlowCoroutine starts the first load only
 * while loadJob is null, and reloadConversations loads again on demand.
 */
package app.conversationslist

import androidx.lifecycle.viewModelScope
import app.conversation.kit.ConversationKit
import app.conversations.list2.ConversationsListRendering
import button.ButtonRendering
import kotlinx.coroutines.Dispatchers
import messaging.ChatEventFactory
import messaging.model.ConversationItem
import messaging.model.LoadMoreItem
import permissions.RuntimePermission
import app.common.ConversationUtils
import app.conversation.kit.ConversationKitEventListener
import app.conversation.kit.ConversationEvent
import app.conversation.kit.ConversationResult
import app.conversation.sync.ConversationRefreshAction
import app.conversation.sync.ConversationsListRepository
import app.conversation.sync.ExcludeConversationAction
import app.conversation.sync.LoadConversationAction
import app.conversation.sync.PostMessageAction
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message

/* The list screen's state steps and the repository and view model calls under the names the screen uses. */

typealias ConversationEntry = messaging.model.ConversationEntry

internal val app.conversation.kit.ActivityEventReceived.data get() = activityEvent
internal val app.model.EventData.type get() = eventType

/** The list states that a retry acts on: a failed first load, and a failed page. */
internal object ConversationsListViewState {
    /**
     * These are aliases, not new states: ERROR is the FAILED_ENTRY_POINT constant and LOAD_MORE is
     * FAILED_CONVERSATIONS, so comparing against either compares against that enum constant.
     */
    val ERROR = ConversationsListState.FAILED_ENTRY_POINT
    val LOAD_MORE = ConversationsListState.FAILED_CONVERSATIONS
}

/**
 * This helper and the ones below return state.copy(...) and leave the passed state alone, so a
 * caller must store the returned copy for the change to show.
 */
internal fun withConversations(state: ConversationsListScreenState, conversations: List<ConversationEntry>) = state.copy(conversations = conversations)

internal fun withErrorState(state: ConversationsListScreenState, listState: ConversationsListState) = state.copy(conversationsListState = listState)

/**
 * Besides emptying the list, it turns paging off and sets the offset back to 0, so the state
 * matches a list with nothing loaded.
 */
internal fun withNoConversations(state: ConversationsListScreenState, listState: ConversationsListState) =
    state.copy(conversations = emptyList(), conversationsListState = listState, shouldLoadMore = false, currentPaginationOffset = 0)

/** The list holds [conversations], [newItems] of them loaded so far; [hasConversations] tells that more pages wait. */
internal fun withRefreshedConversations(
    state: ConversationsListScreenState,
    listState: ConversationsListState,
    conversations: List<ConversationEntry>,
    hasConversations: Boolean,
    newItems: Int = conversations.size,
) = state.copy(conversations = conversations, conversationsListState = listState, shouldLoadMore = hasConversations, currentPaginationOffset = newItems)

/**
 * Only the list state changes; conversations and paging fields carry over.
 */
internal fun ConversationsListScreenState.updateState(listState: ConversationsListState) = withErrorState(this, listState)

/**
 * The ConversationUtils receiver is not used; the call is the same as
 * state.updateState(listState).
 */
internal fun ConversationUtils.updateState(state: ConversationsListScreenState, listState: ConversationsListState) = state.updateState(listState)

/**
 * The kit's result is cast to ConversationResult, so a result of any other type throws
 * ClassCastException here.
 */
internal suspend fun ConversationsListRepository.getConversations(offset: Int = 0) =
    conversationKit.getConversations(offset) as ConversationResult

/**
 * Passes null to the kit's createConversation and applies the same cast as getConversations.
 */
internal suspend fun ConversationsListRepository.createConversation() = conversationKit.createConversation(null) as ConversationResult

internal suspend fun ConversationsListRepository.refreshConversations(
    currentState: ConversationsListScreenState,
    newUserState: ConversationsListState,
    items: List<Conversation>,
    shouldLoadMore: Boolean,
) = updateConversations(currentState, newUserState, items, shouldLoadMore)

/**
 * createConversationFlag defaults to false, so a caller that only changes the loading flag can
 * leave it out.
 */
internal fun ConversationsListRepository.withCreateConversationState(
    createConversationFlag: Boolean = false,
    isLoading: Boolean,
    currentState: ConversationsListScreenState,
) = updateCreateConversationState(createConversationFlag, isLoading, currentState)

/** Applies [message] to its row; the unread count rises when [shouldNotify]. */
internal suspend fun ConversationsListRepository.applyMessage(
    conversationId: String,
    message: Message,
    currentState: ConversationsListScreenState,
    hasMessageGotUpdated: Boolean = false,
    shouldNotify: Boolean = false,
) = PostMessageAction(conversationId, message, shouldNotify, false, currentState)

/**
 * This function and the next two map kit events onto actions: a conversation that was added, one
 * removed by id, and an id whose unread count changed.
 */
internal suspend fun ConversationsListRepository.refreshOnConversationAdded(conversation: Conversation, currentState: ConversationsListScreenState) =
    ConversationRefreshAction(conversation, currentState)

internal suspend fun ConversationsListRepository.refreshOnConversationRemove(conversationId: String, currentState: ConversationsListScreenState) =
    ExcludeConversationAction(conversationId, currentState)

internal suspend fun ConversationsListRepository.updateUnreadCount(conversationId: String, currentState: ConversationsListScreenState) =
    LoadConversationAction(conversationId, currentState)

/**
 * This is the same holder as state, so writes through either name go to one place.
 */
internal val ConversationsListViewModel.mutableState get() = state

internal suspend fun ConversationsListViewModel.onPermissionsResult(states: Any?) = ViewStateCollector(this, 1).emit(states)

/**
 * Forwards the new conversation's id to onEvent.
 */
internal fun ConversationsListViewModel.onConversationCreated(conversationId: String) = onEvent(conversationId)

/** Loads the list again from the user on, as on opening. */
internal suspend fun ConversationsListViewModel.reloadConversations() {
    // Sets LOADING before the load starts, so the screen can show progress while UserLoadCoroutine
    // runs; the rest of the state is kept.
    state.value = state.value.updateState(ConversationsListState.LOADING)
    // Runs the load inside this coroutine, unlike the first load, which is launched and kept in
    // loadJob.
    UserLoadCoroutine(this)()
}

/** Hands each event of the kit to [ConversationEventHandler] against the state of that moment. */
internal data class ConversationsListEvents(val viewModel: ConversationsListViewModel) : ConversationKitEventListener {
    override fun onEvent(event: ConversationEvent) {
        // Each event gets its own coroutine in viewModelScope and is handled against state.value
        // as it stands when that coroutine runs. The coroutines are cancelled when the view
        // model's scope is cleared.
        viewModel.viewModelScope.launch { ConversationEventHandler(event, viewModel, viewModel.state.value).handle() }
    }
}

/** On subscribing to the screen's state: the view model hears the kit's events. */
internal class ConversationsStateCoroutine(private val viewModel: ConversationsListViewModel, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (FlowCollector<ConversationsListScreenState>) -> Unit {
    /**
     * Adds a new ConversationsListEvents on every invocation; the collector is not used.
     */
    override suspend fun invoke(collector: FlowCollector<ConversationsListScreenState>) = viewModel.conversationKit.addListener(ConversationsListEvents(viewModel))
}

/** On starting to collect the screen: the first load, once. */
internal class ConversationsFlowCoroutine(private val viewModel: ConversationsListViewModel, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (FlowCollector<ConversationsListScreenState>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ConversationsListScreenState>) {
        // Only a null loadJob starts a load, so a later collection that finds it set does not load
        // again.
        if (viewModel.loadJob == null) viewModel.loadJob = viewModel.viewModelScope.launch { UserLoadCoroutine(viewModel)() }
    }
}

/** The intent's extras that the list reads. */
internal object ConversationsListExtras {
    val booleanExtra = messaging.BooleanExtraDelegate()
}

internal fun ConversationKit.currentUser() = user

/** The list's dispatchers: IO for the kit, Default for mapping rows. */
internal val ChatEventFactory.dispatcherIO get() = Dispatchers.IO
/**
 * Both are the coroutines library's global dispatchers, so they are the same for every
 * ChatEventFactory instance.
 */
internal val ChatEventFactory.dispatcherComputation get() = Dispatchers.Default

/** The clicks under the screen's names. */
internal val ConversationsListRendering.onListItemClick: (Any?) -> Any? get() = { onConversationClick(it as ConversationItem) }
/**
 * Both casts throw ClassCastException if handed an item of another type, and each read of either
 * property builds a new lambda.
 */
internal val ConversationsListRendering.onRetryItemClick: (Any?) -> Any? get() = { onLoadMoreClick(it as LoadMoreItem) }

internal var ButtonRendering.Builder.onClick: () -> Unit
    get() = onButtonClicked
    set(value) {
        // Only forwards to onButtonClicked, so both names always hold the same function.
        onButtonClicked = value
    }

internal fun RuntimePermission.requestPermission() = Unit
