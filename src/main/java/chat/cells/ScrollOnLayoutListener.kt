/*
 * Keeps the message list's position steady when the log view's bottom edge moves. The change is
 * taken from oldBottom minus bottom and applied with scrollBy. Nothing happens while the input
 * field has focus or when the bottom edge is unchanged.
 */
package chat.cells

import android.view.View
import zendesk.messaging.android.internal.conversationscreen.messagelog.MessageLogView

class ScrollOnLayoutListener(
    private val messageLogView: MessageLogView
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Compensates a change of the layout height by scrolling the list, unless the input field has focus.
        if (!messageLogView.inputHasFocus) {
            val heightDifference = oldBottom - bottom
            if (Math.abs(heightDifference) > 0) {
                val recyclerView = messageLogView.recyclerView
                // The bottom edge moved down. For example, oldBottom 800 and bottom 1000 give
                // -200. With a stored offset of 50 the list scrolls by 50; with an offset of 300
                // it falls through and scrolls by 200.
                if (heightDifference <= 0) {
                    val scrollOffset = messageLogView.scrollOffset
                    if (Math.abs(scrollOffset.get()) < Math.abs(heightDifference)) {
                        recyclerView.scrollBy(0, scrollOffset.get())
                        return
                    }
                }
                recyclerView.scrollBy(0, Math.abs(heightDifference))
            }
        }
    }
}
