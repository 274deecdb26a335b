/*
 * Shows a text message in a vertical cell whose first child is the text view, followed by action
 * buttons that are rebuilt on each render. The text gets a ClickableSpan over each WEB_URL match,
 * and LinkMovementMethod lets those spans take taps.
 */
package zendesk.ui.android.conversation.textcell

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import chat.cells.TextCellRendering
import chat.cells.addActionButtons
import ui.rendering.ConversationScreenRenderer

/** A text message cell: the text in its bubble, with its links, and the message's action buttons. */
class TextCellView(context: Context) : LinearLayout(context), ConversationScreenRenderer<TextCellRendering> {
    var rendering = TextCellRendering()
        private set
    val textView = TextView(context)

    init {
        orientation = VERTICAL
        addView(textView)
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setOnClickListener { rendering.onCellClicked(rendering.state.messageText) }
    }

    override fun render(renderingUpdate: (TextCellRendering) -> TextCellRendering) {
        rendering = renderingUpdate(rendering)
        val state = rendering.state
        textView.text = SpannableString(state.messageText).apply {
            val links = Patterns.WEB_URL.matcher(this)
            while (links.find()) {
                val uri = links.group()
                setSpan(object : ClickableSpan() {
                    // The URI is fixed per span, but rendering is read at tap time.
                    override fun onClick(widget: View) = rendering.onCellTextClicked(uri)
                }, links.start(), links.end(), 0)
            }
        }
        textView.setTextColor(state.outboundMessageTextColor)
        // A value of 0 means no shape, so the existing background is kept.
        if (state.backgroundShape != 0) textView.setBackgroundResource(state.backgroundShape)
        // mutate keeps the tint from reaching other drawables that share this resource's state.
        textView.background?.mutate()?.setTint(state.backgroundColor)
        // Drops the previous buttons after the text view; with 3 children it removes indices 1 and
        // 2, and with only the text view it removes none.
        removeViews(1, childCount - 1)
        addActionButtons(this, state.actions, state.actionColor, state.disabledActionColor, rendering.onActionButtonClicked)
    }
}
