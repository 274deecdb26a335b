/*
 * Injects the conversations list activity's dependencies and then starts its screen. When a
 * messaging component is held, a settings component is built over it, and the activity's kit, view
 * model factory, settings and colors are assigned from those two components. With no component
 * held, those fields stay as they were and the screen still starts.
 */
package app.conversationslist

import app.di.MessagingComponent
import app.di.SettingsComponent
import app.factory.Factory
import app.inject.ComponentBuilder
import app.runtime.MessagingHolder
import app.util.MessagingUtils
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListActivity

internal class ConversationsInitCoroutine(private val activity: ConversationsListActivity) {
    suspend operator fun invoke() {
        MessagingHolder.current()?.messagingComponent?.let { component ->
            val parent = ComponentBuilder(component.componentReference).component as MessagingComponent
            SettingsComponent(parent, Factory(22), MessagingUtils(), activity)
                .apply {
                    activity.conversationKit = parent.messagingProvider.get()
                    activity.viewModelFactory = conversationsListProvider.get()
                    activity.messagingSettings = parent.messagingSettings
                    activity.userDarkColors = parent.userDarkColors
                    activity.userLightColors = parent.userLightColors
                }
        }
        // Runs after injection, so the screen starts with the assigned fields in place.
        ConversationsListActivity.startScreen(activity)
    }
}
