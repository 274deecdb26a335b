/*
 * Holds the conversations list screen state in a StateFlow that starts from the messaging settings
 * with status LOADING. It drives the first load, page submission, load-more and permission
 * requests. loadConversations fetches the first page, and submitPage merges pages into the state
 * as SUCCESS through the repository. refreshIfNeeded marks a load-more as in progress before
 * launching it. The on* hooks start as no-op lambdas until other code replaces them. loadJob is
 * shared with ConversationEventHandler, which reads and replaces it to decide whether a reconnect
 * may start a refresh.
 */
package app.conversationslist

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import callbacks.ConversationsListScreenStateCallback
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKit
import app.conversation.kit.ConversationSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import messaging.VisibleScreenTracker
import permissions.RuntimePermission
import renderer.ConversationScreenRenderer
import app.conversation.sync.ConversationsListRepository
import settings.MessagingSettings
import messaging.model.LoadState
import messaging.model.MessagingTheme
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.ConversationsPagination
import zendesk.conversationkit.android.model.User

/**
 * [ViewModel] for the conversations list screen that handles loading, pagination and refresh logic.
 *
 * @property [conversationKit] the Conversation Kit instance.
 * @param [dispatcherComputation] the computation dispatcher.
 * @property [repository] a repository for loading and refreshing the list of conversations.
 * @property [visibleScreenTracker] a tracker for the visible screens
 */
public class ConversationsListViewModel internal constructor(
    messagingSettings: MessagingSettings,
    colorTheme: MessagingTheme,
    internal val conversationKit: ConversationKit,
    savedStateHandle: SavedStateHandle,
    internal val dispatcherIO: CoroutineDispatcher,
    dispatcherComputation: CoroutineDispatcher,
    internal val repository: ConversationsListRepository,
    internal val visibleScreenTracker: VisibleScreenTracker,
) : ViewModel() {
    /**
     * Empty by default, so requestPermissions does nothing until a caller fills this list.
     */
    internal var permissionsToRequest: List<String> = emptyList()
    /**
     * While this is null, the safe calls in requestPermissions skip the request entirely.
     */
    internal var permissionsRequester: RuntimePermission? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var conversationsListScreenRenderer: ConversationScreenRenderer

    /**
     * Every screen starts as LOADING. ConversationEventHandler holds back refreshes on reconnect
     * while this status remains.
     */
    internal val state =
        MutableStateFlow(
            value =
                ConversationsListScreenState(
                    title = messagingSettings.title,
                    description = messagingSettings.description,
                    logoUrl = messagingSettings.logoUrl,
                    isMultiConvoEnabled = messagingSettings.isMultiConvoEnabled,
                    canUserCreateMoreConversations = messagingSettings.canUserCreateMoreConversations,
                    colorTheme = colorTheme,
                    conversationsListState = ConversationsListState.LOADING,
                ),
        )

    public val stateCallback: ConversationsListScreenStateCallback =
        ConversationsListScreenStateCallback(viewModel = this)

    /**
     * The job of the latest refresh launched by ConversationEventHandler. It stays null until the
     * first realtime connection after loading.
     */
    internal var loadJob: Job? = null

    /**
     * These hooks are do-nothing lambdas by default, so the load paths below have no visible
     * effect through them until real actions are assigned.
     */
    internal var onEmpty = NoOpAction.clearAction
    internal var onLoaded = NoOpAction.completeAction
    internal var onRetry = NoOpAction.reloadAction
    internal var onError = NoOpAction.errorAction
    internal var onEvent = NoOpConsumer.textConsumer

    internal suspend fun loadConversations(user: User?) {
        val currentState =
            state.value
        // With multiple conversations disabled or no user, the repository is never called and the
        // state is not changed here. Only the empty and loaded hooks fire.
        if (!currentState.isMultiConvoEnabled || user == null) {
            onEmpty()
            onLoaded()
            return
        }
        // Only a success carrying ConversationsPagination is handled. Any other success leaves the
        // state as it was, and a ConversationFailure switches it to FAILED_ENTRY_POINT.
        val initialLoadResult = repository.getConversations()
        if (initialLoadResult is ConversationSuccess && initialLoadResult.value is ConversationsPagination) {
            // hasMore is passed on as shouldLoadMore.
            val conversations = initialLoadResult.value.conversations
            // For example, 0 conversations run the empty path. 1 conversation with
            // canUserCreateMoreConversations false submits the page and then also fires the empty
            // and loaded hooks. 3 conversations submit the page and request permissions.
            when (conversations.size) {
                0 -> {
                    onEmpty()
                    onLoaded()
                }
                1 -> {
                    submitPage(conversations, initialLoadResult.value.hasMore)
                    // With a single conversation the permission request only happens when more can be created.
                    if (currentState.canUserCreateMoreConversations) {
                        requestPermissions()
                    } else {
                        onEmpty()
                        onLoaded()
                    }
                }
                else -> {
                    submitPage(conversations, initialLoadResult.value.hasMore)
                    requestPermissions()
                }
            }
        } else if (initialLoadResult is ConversationFailure) {
            // FAILED_ENTRY_POINT also stops ConversationEventHandler from starting a refresh on
            // reconnect.
            state.value =
                state.value.updateState(ConversationsListState.FAILED_ENTRY_POINT)
        }
    }

    internal suspend fun submitPage(
        list: List<Conversation>,
        shouldLoadMore: Boolean,
    ) {
        val currentState =
            state.value
        // The repository builds the whole next state from this snapshot, marking it SUCCESS and
        // carrying the load-more flag from the page's hasMore.
        state.value =
            repository.refreshConversations(
                currentState = currentState,
                newUserState = ConversationsListState.SUCCESS,
                items = list,
                shouldLoadMore = shouldLoadMore,
            )
    }

    internal suspend fun requestPermissions() {
        if (permissionsToRequest.isNotEmpty()) {
            // collect suspends until the requester's flow completes, so loadConversations does not
            // return before then. Each result is passed to onPermissionsResult.
            permissionsRequester?.requestRuntimePermissions(permissionsToRequest)?.collect { permissionsResult ->
                onPermissionsResult(permissionsResult)
            }
        }
    }

    internal fun refreshIfNeeded() {
        val currentState =
            state.value
        // Loads more only when more pages exist and no attempt runs or failed. A FAILED status
        // stops further automatic attempts.
        if (currentState.shouldLoadMore && currentState.loadMoreStatus == LoadState.NONE) {
            // LOADING is set before the coroutine is launched, so a second call made before it
            // runs sees LOADING and does nothing. The repository also adds a loading row to the
            // list.
            state.value =
                currentState.copy(
                    conversations = repository.withLoadMoreItem(currentState.conversations, LoadState.LOADING),
                    loadMoreStatus = LoadState.LOADING,
                )
            // loadMoreBlock gets the snapshot taken before the loading row and status were added.
            viewModelScope.launch { loadMoreBlock(currentState) }
        }
    }
}
