/*
 * Flow collector for the conversations list view model. Variant 0 renders each emitted screen
 * state through a rendering mapper built around it. Any other variant looks through emitted
 * permission states for the first permission requested.
 */
package app.conversationslist

import android.Manifest
import app.permissions.PermissionState
import kotlinx.coroutines.flow.FlowCollector

// The variant selects whether screen states or permission states are collected.
internal class ViewStateCollector(
    private val viewModel: ConversationsListViewModel,
    private val variant: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (variant) {
            0 -> viewModel.conversationsListScreenRenderer.render(
                ConversationsRenderLambda(viewModel, value as ConversationsListScreenState, 1)
            )
            else -> {
                // Only the first entry of permissionsToRequest is matched, and when no state
                // matches, the result is null and no request is made.
                val requested = (value as List<*>).firstOrNull {
                    (it as PermissionState).permission == viewModel.permissionsToRequest[0]
                } as PermissionState?
                when (requested?.permission) {
                    // A request is made only when the matched permission is the notification
                    // permission.
                    Manifest.permission.POST_NOTIFICATIONS -> viewModel.permissionsRequester?.requestPermission()
                    else -> Unit
                }
            }
        }
    }
}
