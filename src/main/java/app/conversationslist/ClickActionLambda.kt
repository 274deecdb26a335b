/*
 * Routes a screen click to one of the rendering's callbacks, chosen by the type given at
 * construction: 0 starts a new conversation, 1 closes the error sheet and reports the dismissal,
 * and any other value retries.
 */
package app.conversationslist

import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListScreenView

class ClickActionLambda(
    val view: ConversationsListScreenView,
    val type: Int,
) : () -> Unit {
    fun performAction() {
        when(this@ClickActionLambda.type) {
            0 -> {
                view.rendering.onCreateConversationClicked.invoke()
            }
            1 -> {
                // The sheet is dismissed before the rendering callback runs.
                ConversationsListScreenView.getBottomSheet(view).dismiss()
                view.rendering.onDismissCreateConversationError.invoke()
            }
            else -> {
                view.rendering.onRetryClicked.invoke()
            }
        }
    }
    override fun invoke() {
        performAction()
    }
}
