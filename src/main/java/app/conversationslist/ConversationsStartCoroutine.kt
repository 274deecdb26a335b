/*
 * Binds the activity's view model to its screen and then renders states for as long as the
 * coroutine runs. It first installs the callbacks, renderer, permission requester and permissions.
 * It then stores a color theme built from the activity's settings and colors, which the init
 * coroutine assigns. Finally it collects the state flow, and each emitted state is rendered
 * through ViewStateCollector variant 0.
 */
package app.conversationslist

import app.common.ConversationUtils
import app.events.EventHandlerCoroutine
import datastore.impl.EventHandlerLambda
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.onSubscription
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListActivity

internal class ConversationsStartCoroutine(private val activity: ConversationsListActivity) {
    suspend operator fun invoke() {
        activity.conversationsListScreenViewModel.let { viewModel ->
            val fragment = activity.conversationListScreen
            // Finishing the activity on empty is also what the rendering's back button calls.
            viewModel.onEmpty = ConversationsActivityCallback(activity, 0)
            viewModel.conversationsListScreenRenderer = fragment
            viewModel.onLoaded = ConversationsActivityCallback(activity, 1)
            viewModel.onRetry = ConversationsListActions(viewModel, 0)
            viewModel.onError = ConversationsListActions(viewModel, 1)
            viewModel.permissionsRequester = activity.runtimePermission
            viewModel.permissionsToRequest = activity.requestedPermissions
            viewModel.onEvent = { EventHandlerLambda(activity, 28)(it) }
            val colorTheme = ConversationUtils.createTheme(
                activity,
                activity.messagingSettings,
                activity.userLightColors,
                activity.userDarkColors
            )
            // The copy keeps every other state field; when the theme is unchanged, the state is
            // not rewritten.
            if (viewModel.state.value.colorTheme != colorTheme) {
                viewModel.state.value = viewModel.state.value.copy(colorTheme = colorTheme)
            }
            // onSubscription only exists on shared flows, and collecting a shared flow never
            // returns normally, so the completion handler runs when the collecting coroutine is
            // cancelled.
            viewModel.state
                .onSubscription(ConversationsStateCoroutine(viewModel, null))
                .onStart(ConversationsFlowCoroutine(viewModel, null))
                .onCompletion(EventHandlerCoroutine(viewModel, null, 3))
                .collect(ViewStateCollector(viewModel, 0))
        }
    }
}
