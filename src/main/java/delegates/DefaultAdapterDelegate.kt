/*
 * Gives the message list's adapter a row for Status items, shown in a TypingIndicatorCellView made
 * from the parent's context and rendered through a TypingIndicatorStateUpdate tied to that cell.
 */
package delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.AdapterDelegate
import chat.cells.TypingIndicatorCellView
import chat.cells.TypingIndicatorRendering
import chat.cells.TypingIndicatorStateUpdate
import messaging.model.MessageListItem
import messagelist.Status

/** The typing indicator row. */
class DefaultAdapterDelegate : AdapterDelegate() {
    /**
     * Only Status items take this row; every other item is declined.
     */
    override fun isForViewType(item: MessageListItem) = item is Status

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TypingIndicatorCellView(parent.context)) {}

    override fun onBindViewHolder(item: MessageListItem, holder: RecyclerView.ViewHolder) {
        val cell = holder.itemView as TypingIndicatorCellView
        // The cast relies on the holder coming from onCreateViewHolder above, whose itemView is a
        // TypingIndicatorCellView.
        cell.render { TypingIndicatorStateUpdate(cell, 1)(it) as TypingIndicatorRendering }
    }
}
