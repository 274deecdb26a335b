/*
 * Takes the first conversation id from the activity's view model. If that id is non-null, it
 * removes the matching conversation screen from the visible-screen tracker.
 */
package app.conversation3

import datastore.impl.FlowWrapper
import kotlinx.coroutines.flow.first
import messaging.ConversationScreen
import zendesk.messaging.android.internal.conversationscreen.ConversationActivity

class ScreenCleanupCoroutine(
    private val activity: ConversationActivity
) {
    suspend operator fun invoke() {
        val conversationId = FlowWrapper(activity.conversationScreenViewModel.conversationIdFlow, 1).first()

        if (conversationId != null) {
            activity.visibleScreenTracker.removeConversation(
                ConversationScreen(conversationId)
            )
        }
    }
}
