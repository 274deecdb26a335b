package app.conversation3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Performs a delayed action that should take place only if the coroutine
 * wasn't cancelled.
 */
internal class DelayedActionCoroutine(
    private val target: ConversationLifecycleCoordinator,
    private val conversationId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    /**
     * Waits 10 seconds, then stops the typing in the same conversation.
     */
    suspend fun run(sdkScope: CoroutineScope) {
        val delayMs = 10_000L
        delay(delayMs)
        // The delay only aborts if the calling coroutine is cancelled. This separately skips the
        // stop once sdkScope is gone.
        if (sdkScope.isActive) {
            target.stopTyping(conversationId)
        }
    }
}
