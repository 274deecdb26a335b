/*
 * Three one-argument callbacks for the conversations list, chosen by variant: variant 0 forwards a
 * clicked item's conversation id to the view model, variant 1 handles composer text changes, and
 * any other variant returns a held view state.
 */
package app.conversationslist

import android.text.Editable
import app.ui.ViewStateHolder
import messaging.model.ConversationItem
import zendesk.ui.android.conversation.composer.MessageComposerView

// The variant selects which of the grouped callbacks this instance runs.
internal class ConversationsListLambda(private val target: Any, private val variant: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (variant) {
            0 -> {
                (target as ConversationsListViewModel).onEvent((p1 as ConversationItem).conversationId)
                Unit
            }
            1 -> {
                // The send button is only ever enabled here, never disabled, so null or blank text
                // leaves it in its previous state; the text passed on is trimmed.
                val editable = p1 as Editable?
                if (!editable.isNullOrBlank()) {
                    (target as MessageComposerView).sendButton.isEnabled = true
                }
                (target as MessageComposerView).rendering.onTextChanges.invoke(editable.toString().trim())
                Unit
            }
            else -> (target as ViewStateHolder).state
        }
    }
}
