/*
 * Combines the activity's messaging settings with its user light and dark colors into theme colors
 * through MessagingUtils. It then hands the result to the conversation screen view model.
 */
package app.conversation3

import kotlinx.coroutines.CoroutineScope
import app.util.MessagingUtils
import zendesk.messaging.android.internal.conversationscreen.ConversationActivity

class ConversationSetupCoroutine(
    private val activity: ConversationActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.conversationScreenViewModel
        val settings = activity.messagingSettings
        val light = activity.userLightColors
        val dark = activity.userDarkColors

        val palettes = MessagingUtils.createThemeColors(activity, settings, light, dark)
        viewModel.setMessagingTheme(palettes)
    }
}
