package app.conversation3

import kotlinx.coroutines.launch

class ConversationActionLambda(
    private val conversationId: String?,
    private val context: ConversationScreenController,
    private val type: Int
) : Function0<Unit> {

    override fun invoke() {
        // A null id makes the action do nothing for every type.
        val id = conversationId ?: return

        if (type != 0) {
            // Any other type forwards the id to the controller's listener
            context.conversationIdListener.invoke(id)
            return
        }

        val lifecycle = context.jobController

        val currentJob = lifecycle.job
        val hasActiveJob = currentJob != null && !currentJob.isCompleted

        // In both cases a new delayed job replaces lifecycle.job below, so only the latest job is
        // tracked.
        if (hasActiveJob) {
            // A running job is cancelled instead of launching the start action again
            lifecycle.job?.cancel()
        } else {
            val startCoroutine = ActionStartCoroutine(lifecycle, id)
            lifecycle.eventScope.launch(block = startCoroutine)
        }

        val finalJob = DelayedActionCoroutine(lifecycle, id)
        lifecycle.job = lifecycle.jobScope.launch(block = finalJob)
    }
}
