/*
 * Starts the read coroutine in the controller's own scope, then collects the view model's state
 * into a FileUploader built from the same controller and view model.
 */
package app.conversation3

import messaging.FileUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import zendesk.messaging.android.internal.conversationscreen.ConversationActivity

class ConversationCoordinatorCollector(
    private val activity: ConversationActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val coordinator = activity.controller
        val viewModel = coordinator.viewModel
        val readCollector = ConversationReadCoroutine(viewModel, coordinator)
        // This is launched before the collect call because collect suspends this coroutine for as
        // long as the flow keeps emitting.
        coordinator.scope.launch { readCollector() }

        val collectorInstance = FileUploader(2, coordinator, viewModel)
        viewModel.stateFlow().collect(collectorInstance)
    }
}
