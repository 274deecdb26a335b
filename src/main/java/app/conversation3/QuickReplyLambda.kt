/*
 * Implements a two-argument function whose meaning depends on type. Type 0 pairs a view model and
 * a message id with the controller held in context, returning a MessageStoreLambda. Any other type
 * handles a quick reply tap on the QuickReplyView held in context. It reports the chosen id and
 * text to the rendering's listener, then disables the options that were not selected.
 */
package app.conversation3

import lambdas.MessageStoreLambda
import quickreply.QuickReplyAction
import quickreply.QuickReplyItemView
import zendesk.ui.android.conversation.quickreply.QuickReplyView

class QuickReplyLambda(
    private val context: Any,
    private val type: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(param1: Any?, param2: Any?): Any? {
        // The context is cast according to type, so passing the wrong object for the type throws
        // ClassCastException.
        when (type) {
            0 -> {
                val viewModel = param1 as ConversationScreenViewModel
                val messageId = param2 as String

                return MessageStoreLambda(messageId, context as ConversationScreenController, viewModel, 4)
            }
            else -> {
                val replyId = param1 as String
                val replyText = param2 as String
                val view = context as QuickReplyView

                // 1. Trigger the external action listener if it exists
                val listener = view.rendering.onOptionSelected
                listener?.invoke(QuickReplyAction(replyId, replyText))

                // 2. Disable the options that were not selected
                val container = view.optionsContainer
                val childCount = container.childCount
                for (i in 0 until childCount) {
                    val childView = container.getChildAt(i)
                    // Views that are not QuickReplyItemView and the selected item are left
                    // untouched. Only each remaining item's first child is disabled.
                    if (childView is QuickReplyItemView && !childView.isSelected) {
                        if (childView.childCount > 0) {
                            childView.getChildAt(0).isEnabled = false
                        }
                    }
                }
            }
        }
        return Unit
    }
}
