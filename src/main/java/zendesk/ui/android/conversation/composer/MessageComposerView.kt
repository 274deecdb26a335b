package zendesk.ui.android.conversation.composer

import android.content.Context
import android.widget.Button
import android.widget.FrameLayout

/** What the composer reports: [d] gets the typed text. */
class MessageComposerRendering(val d: (String) -> Unit = {})

/** The message composer: its send button and its rendering [d]. */
class MessageComposerView(context: Context) : FrameLayout(context) {
    val sendButton = Button(context).also(::addView)
    var d = MessageComposerRendering()

    /** Enables the send button. */
    fun a(enabled: Boolean) {
        sendButton.isEnabled = enabled
    }
}
