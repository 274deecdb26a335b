/*
 * Builds a messaging theme from the activity's settings and its light and dark user colors, and
 * passes it to the conversation screen view model.
 */
package app.conversation3

import app.util2.ConversationUtils
import zendesk.messaging.android.internal.conversationscreen.ImageViewerActivity

internal fun ImageViewerActivity.applyMessagingSettings() {
    val viewModel = conversationScreenViewModel
    val settings = messagingSettings
    viewModel.setMessagingTheme(
        ConversationUtils.buildMessagingTheme(
            this,
            settings,
            userLightColors,
            userDarkColors,
        )
    )
}
