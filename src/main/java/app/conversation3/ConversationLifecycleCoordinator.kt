/*
 * Bundles the collaborators of the conversation screen and holds one optional Job whose activity
 * isRunning reports. stopTyping launches the screen-visible call on the SDK scope, dispatches a
 * typing-stop action for the conversation, then cancels the job.
 */
package app.conversation3

import androidx.lifecycle.LifecycleCoroutineScope
import app.lifecycle.ProcessLifecycleObserver
import app.model.ActivityData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.LogTags
import messaging.VisibleScreenTracker

/**
 * Holds the conversation screen's collaborators and the job started for it.
 */
class ConversationLifecycleCoordinator(
    val processLifecycleObserver: ProcessLifecycleObserver,
    val conversationScreenViewModel: ConversationScreenViewModel,
    val lifecycleScope: LifecycleCoroutineScope,
    val visibleScreenTracker: VisibleScreenTracker,
    val sdkCoroutineScope: CoroutineScope
) {

    var job: Job? = null
    val eventScope: CoroutineScope get() = lifecycleScope
    val jobScope: CoroutineScope get() = sdkCoroutineScope

    /**
     * False while no job is assigned.
     */
    val isRunning: Boolean
        get() = job?.isActive ?: false

    fun stopTyping(conversationId: String) {
        // The log level is read, but its value is not used.
        val level = LogTags.level

        sdkCoroutineScope.launch {
            visibleScreenTracker.onScreenVisible(conversationId)
        }
        conversationScreenViewModel.dispatch(SendActivityData(ActivityData.TYPING_STOP, conversationId))
        // The job is cancelled but kept, so isRunning turns false without clearing the field.
        job?.cancel()

    }
}
