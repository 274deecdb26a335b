/*
 * Builds the conversation screen view model with saved-state support.
 * AbstractSavedStateViewModelFactory, bound to the given SavedStateRegistryOwner and default
 * arguments, supplies a SavedStateHandle to create. create then passes that handle and the
 * dependencies held here into ConversationScreenViewModel.
 */
package app.conversation3

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.conversation.kit.ConversationKit
import appearance.MessagingSettings
import app.storage.MessagingStorage
import io.flutter.plugin.platform.NewMessagesDividerHandler
import messaging.VisibleScreenTracker
import messaging.model.MessagingTheme
import kotlinx.coroutines.CoroutineScope

/**
 * Every constructor value except owner and defaultArgs is kept and handed unchanged to each view
 * model created; conversationId may be null.
 */
internal class ConversationViewModelFactory(
    private val messagingSettings: MessagingSettings,
    private val colorTheme: MessagingTheme,
    private val conversationKit: ConversationKit,
    private val messageLogEntryMapper: MessageLogEntryMapper,
    private val messagingStorage: MessagingStorage,
    private val newMessagesDividerHandler: NewMessagesDividerHandler,
    private val visibleScreenTracker: VisibleScreenTracker,
    private val sdkCoroutineScope: CoroutineScope,
    private val conversationId: String?,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    /**
     * Ignores key and modelClass and always builds a ConversationScreenViewModel, so it serves
     * only requests for that class.
     */
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        savedStateHandle: SavedStateHandle
    ): T {
        // The cast to T is unchecked because of type erasure, hence the suppression; a request for
        // another class gets a ClassCastException only where the result is used.
        @Suppress("UNCHECKED_CAST") return ConversationScreenViewModel(
            messagingSettings = messagingSettings,
            colorTheme = colorTheme,
            conversationKit = conversationKit,
            messageLogEntryMapper = messageLogEntryMapper,
            messagingStorage = messagingStorage,
            newMessagesDividerHandler = newMessagesDividerHandler,
            savedStateHandle = savedStateHandle,
            visibleScreenTracker = visibleScreenTracker,
            sdkCoroutineScope = sdkCoroutineScope,
            conversationId = conversationId
        ) as T
    }
}
