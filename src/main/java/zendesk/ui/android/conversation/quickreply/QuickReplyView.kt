package zendesk.ui.android.conversation.quickreply

import android.content.Context
import android.widget.LinearLayout
import app.conversation3.QuickReplyLambda
import quickreply.QuickReplyAction
import quickreply.QuickReplyItemView
import zendesk.conversationkit.android.model.MessageAction

/** What the quick replies call when one is picked. */
class QuickReplyRendering(@JvmField var onOptionSelected: ((QuickReplyAction) -> Unit)? = null)

/** The quick replies a message offers, as a row of options [optionsContainer]; picking one disables the others. */
class QuickReplyView(context: Context) : LinearLayout(context) {
    val optionsContainer: LinearLayout = this
    val rendering = QuickReplyRendering()

    fun render(replies: List<MessageAction.Reply>, onPicked: (QuickReplyAction) -> Unit) {
        rendering.onOptionSelected = onPicked
        removeAllViews()
        replies.forEach { reply ->
            addView(QuickReplyItemView(context).apply {
                button.text = reply.text
                button.setOnClickListener {
                    isSelected = true
                    QuickReplyLambda(this@QuickReplyView, 1)(reply.payload, reply.text)
                }
            })
        }
    }
}
