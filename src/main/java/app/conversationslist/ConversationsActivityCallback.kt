/*
 * Two no-argument callbacks for the conversations list activity, chosen by variant: variant 0
 * closes the activity, and any other variant opens a conversation unless the intent's boolean
 * extra is true.
 */
package app.conversationslist

import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListActivity

// The variant selects which of the grouped callbacks this instance runs.
internal class ConversationsActivityCallback(
    private val activity: ConversationsListActivity,
    private val variant: Int
) : Function0<Unit> {
    override fun invoke() {
        when (variant) {
            0 -> activity.finish()
            else -> if (!activity.intent.getBooleanExtra(ConversationsListExtras.booleanExtra.key as String, false)) {
                // A missing extra reads as false, so a conversation opens by default.
                ConversationsListActivity.showConversation(activity, null)
            }
        }
    }
}
