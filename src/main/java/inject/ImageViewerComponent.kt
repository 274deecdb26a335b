/*
 * Builds the conversation screen's view model factory for the image viewer activity. Settings come
 * from the running messaging instance, which must be a ConversationAction or the cast throws.
 * Colours are derived from those settings and the component's light and dark user colours.
 */
package inject

import android.os.Bundle
import androidx.savedstate.SavedStateRegistryOwner
import app.conversation3.ConversationViewModelFactory
import app.conversation3.MessageLogEntryMapper
import app.messaging2.MessagingClient
import app.storage.MessagingStorage
import app.util.MessagingUtils
import di.MessagingComponent
import io.flutter.plugin.platform.NewMessagesDividerHandler
import messaging.ConversationAction
import modules.ScreenModule
import zendesk.messaging.android.internal.conversationscreen.ImageViewerActivity

/**
 * The image viewer's parts for [activity]: a factory of the conversation screen's view model over
 * the running messaging's kit, with the chat client's settings and colours.
 */
internal class ImageViewerComponent(
    val messagingComponent: MessagingComponent,
    @Suppress("UNUSED_PARAMETER") module: ScreenModule,
    @Suppress("UNUSED_PARAMETER") utils: MessagingUtils,
    private val activity: ImageViewerActivity,
    private val owner: SavedStateRegistryOwner,
    private val defaultArgs: Bundle?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) {
    /**
     * Each call makes a new factory, a new theme, and new mapper, storage and divider handler
     * instances. It shares only the component's provider, tracker and application scope.
     */
    fun viewModelFactory(): ConversationViewModelFactory {
        val settings = (MessagingClient.instance.messaging as ConversationAction).messagingSettings
        val theme = MessagingUtils.createThemeColors(activity, settings, messagingComponent.userLightColors, messagingComponent.userDarkColors)
        // The owner and default arguments let the created view model restore saved state.
        return ConversationViewModelFactory(
            settings, theme, messagingComponent.messagingProvider.get(), MessageLogEntryMapper(), MessagingStorage(), NewMessagesDividerHandler(),
            messagingComponent.visibleScreenTracker, MessagingClient.applicationScope, null, owner, defaultArgs
        )
    }
}
