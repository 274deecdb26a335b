package chat.cells

import androidx.recyclerview.widget.RecyclerView
import zendesk.messaging.android.internal.conversationscreen.messagelog.MessageLogView

/** Runs when the input loses focus (kind 11): notes in [MessageLogView.scrollOffset] how far the list is from its end. */
class ActionRunnable(private val kind: Int, private val list: RecyclerView, private val log: MessageLogView) : Runnable {
    override fun run() {
        log.scrollOffset.set(list.computeVerticalScrollRange() - list.computeVerticalScrollExtent() - list.computeVerticalScrollOffset())
    }
}
