/*
 * Prepares the image viewer activity before it renders. If a messaging controller with settings
 * exists, it builds an ImageViewerComponent and copies the view model factory, conversation kit,
 * settings and both color sets into the activity. It then applies the theme and builds the screen
 * model from the intent's image URI, a fixed background color, a back handler, the renderer and
 * the view model.
 */
package app.conversation3

import androidx.core.content.ContextCompat
import app.datastore.ImageViewerScreenModel
import app.util.MessagingUtils
import com.google.android.gms.common.internal.e_2
import com.beldator.kai.R
import di.MessagingComponent
import inject.ImageViewerComponent
import messaging.ui.ImageViewerRenderer
import modules.ScreenModule
import messaging.MessagingController
import zendesk.messaging.android.internal.conversationscreen.ImageViewerActivity

internal suspend fun ImageViewerActivity.initializeImageViewer(renderer: ImageViewerRenderer) {
    val controller = MessagingController.current()
    val settings = controller?.settings
    // Dependencies are only injected once the messaging SDK has been set up.
    if (settings != null) {
        val holder = e_2(settings.parentComponent)
        val config = ImageViewerComponent(
            holder.b as MessagingComponent,
            ScreenModule(17),
            MessagingUtils(),
            this,
            this,
            intent.extras,
            15,
        )
        viewModelFactory = config.viewModelFactory()
        conversationKit = config.messagingComponent.dependencyProvider.get()
        messagingSettings = config.messagingComponent.messagingSettings
        userDarkColors = config.messagingComponent.userDarkColors
        userLightColors = config.messagingComponent.userLightColors
    }
    // Runs even when injection was skipped, so it uses whatever settings and colors the activity
    // already holds.
    applyMessagingSettings()
    val imageUri = intent.parseImageUri()
    val color: Int = ContextCompat.getColor(this, R.color.zuia_color_black_38p)
    // Pressing back closes the activity.
    val backClick = { finish() }
    val viewModel = conversationScreenViewModel
    // Must be set before collectImageViewerState runs, because that function reads this
    // coordinator.
    imageViewerScreenCoordinator = ImageViewerScreenModel(
        imageUri = imageUri,
        screenBackgroundColor = color,
        onBackButtonClicked = backClick,
        imageViewerRenderer = renderer,
        conversationScreenViewModel = viewModel,
    )
}
