package quickreply

import android.content.Context
import android.widget.Button
import android.widget.FrameLayout

/** The quick reply that the user picked: its [id] (the reply's payload) and [text]. */
data class QuickReplyAction(val id: String, val text: String)

/** One option of a quick reply: its button ([button]), selected once picked. */
class QuickReplyItemView(context: Context) : FrameLayout(context) {
    val button = Button(context).also { addView(it) }
}
