/*
 * Launches the coordinator collector and the theme setup as children of the given scope. On
 * Android 13 and later it then asks the controller to request the notification permission. The
 * launches return right away, so the permission request does not wait for either child.
 */
package app.conversation3

import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import zendesk.messaging.android.internal.conversationscreen.ConversationActivity

class NotificationPermissionCoroutine(
    private val activity: ConversationActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val coroutineScope = scope

        val coordinatorCollector = ConversationCoordinatorCollector(activity)
        coroutineScope.launch(block = coordinatorCollector)

        val uiSetup = ConversationSetupCoroutine(activity)
        coroutineScope.launch(block = uiSetup)

        // Notification permission is only requested at runtime from Android 13 on
        if (Build.VERSION.SDK_INT >= 33) {
            val coordinator = activity.controller
            val permissions = listOf("android.permission.POST_NOTIFICATIONS")
            coordinator.requestPermissions(activity.runtimePermission, permissions)
        }
    }
}
