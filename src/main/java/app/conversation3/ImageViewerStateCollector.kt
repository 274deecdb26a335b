/*
 * Renders every state the coordinator's view model emits. It suspends while collecting and needs
 * initializeImageViewer to have set the coordinator first.
 */
package app.conversation3

import zendesk.messaging.android.internal.conversationscreen.ImageViewerActivity

internal suspend fun ImageViewerActivity.collectImageViewerState() {
    val coordinator = imageViewerScreenCoordinator
    coordinator.conversationScreenViewModel.stateFlow().collect { state ->
        coordinator.render(state)
    }
}
