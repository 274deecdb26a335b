package app.conversationslist

import androidx.savedstate.SavedStateRegistryOwner
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.conversation.kit.ConversationKit
import messaging.ChatEventFactory
import messaging.VisibleScreenTracker
import app.conversation.sync.ConversationsListRepository
import settings.MessagingSettings
import messaging.model.MessagingTheme

/**
 * Factory for creating a [ConversationsListViewModel].
 *
 * @param [messagingSettings] the [MessagingSettings] to use.
 * @param [colorTheme] the [MessagingTheme] to use.
 * @param [conversationKit] the [ConversationKit] to use.
 * @param [activity] the activity that provides the saved state.
 * @param [dispatchers] [ChatEventFactory] with list of dispatcher to use.
 * @param [repository] a repository for loading and refreshing the list of conversations.
 * @param [visibleScreenTracker] a tracker for the visible screens
 */
internal class ConversationsListViewModelFactory(
    private val messagingSettings: MessagingSettings,
    private val colorTheme: MessagingTheme,
    private val conversationKit: ConversationKit,
    activity: SavedStateRegistryOwner,
    private val dispatchers: ChatEventFactory,
    private val repository: ConversationsListRepository,
    private val visibleScreenTracker: VisibleScreenTracker,
) : AbstractSavedStateViewModelFactory(activity, null) {
    /**
     * modelClass is not checked: every key yields a ConversationsListViewModel, cast unchecked to
     * T. Every instance shares this factory's repository, tracker and kit. The IO and computation
     * dispatchers are taken from the ChatEventFactory. Since null default args are passed, the
     * SavedStateHandle holds only the activity's restored state.
     */
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        savedStateHandle: SavedStateHandle,
    ): T =
        ConversationsListViewModel(
            messagingSettings = messagingSettings,
            colorTheme = colorTheme,
            conversationKit = conversationKit,
            savedStateHandle = savedStateHandle,
            dispatcherIO = dispatchers.dispatcherIO,
            dispatcherComputation = dispatchers.dispatcherComputation,
            repository = repository,
            visibleScreenTracker = visibleScreenTracker,
        ) as T
}
