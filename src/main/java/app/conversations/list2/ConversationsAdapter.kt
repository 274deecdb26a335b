/*
 * Turns conversation and load-more entries into RecyclerView rows. Each entry's class picks a view
 * type, onCreateViewHolder builds a matching view, and onBindViewHolder fills it from the entry at
 * that position. Taps reach the two callback properties through ClickForwardingLambda, which reads
 * them only when a tap is fired.
 */
package app.conversations.list2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.ConversationCell
import app.conversations.list.BaseDiffCallback
import app.conversations.list.BaseListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import cellstate.ConversationCellStates
import enums.ViewTypes
import errors.IllegalPickerInputException
import loadmore.LoadMoreRendering
import messaging.model.ConversationItem
import messaging.model.LoadMoreItem
import zendesk.ui.android.common.loadmore.LoadMoreView

class ConversationsAdapter(diffCallback: BaseDiffCallback) : BaseListAdapter(diffCallback) {
    /**
     * Both callbacks must be assigned before the first tap on a row, or the forwarded call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onConversationClick: (ConversationItem) -> Unit
    lateinit var onLoadMoreClick: (LoadMoreItem) -> Unit

    // 0: conversation row, 1: load-more row
    override fun getItemViewType(position: Int): Int {
        // NO_POSITION passes through instead of indexing the list, and an entry of any other class
        // throws.
        return if (position == RecyclerView.NO_POSITION) {
            RecyclerView.NO_POSITION
        } else when (currentList[position]) {
            is ConversationItem -> 0
            is LoadMoreItem -> 1
            else -> throw IllegalPickerInputException(0)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder as ConversationsListViewHolder).apply {
            (this as? ConversationViewHolder)?.apply {
                val item = currentList[position] as ConversationItem
                // Replaces the placeholder state set at creation with one built from the current
                // item.
                cellView.bind(
                    ConversationCellStates.toCellState(
                        item,
                        itemView,
                        ClickForwardingLambda(this@ConversationsAdapter, 0),
                    ),
                )
            }

            (this as? LoadMoreViewHolder)?.apply {
                val item = currentList[position] as LoadMoreItem
                // Passing the holder first selects StateUpdateLambda's rendering branch, which
                // puts in this entry's retry action and state.
                loadMoreView.render(
                    StateUpdateLambda(this, item) as (LoadMoreRendering) -> LoadMoreRendering,
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // the first of the two view types is the conversation row
        return when (ViewTypes.ordinals(2)[viewType]) {
            // A new cell gets a null item plus the click forwarder, and onBindViewHolder later
            // supplies the item.
            1 -> {
                val action = ClickForwardingLambda(this@ConversationsAdapter, 1)
                ConversationViewHolder(ConversationCell(parent.context).apply {
                    bind(ConversationCellStates.toCellState(null, parent, action))
                })
            }
            else -> LoadMoreView(parent.context).run {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                // Kind 2 falls to ClickForwardingLambda's else branch, so retry taps reach
                // onLoadMoreClick.
                val retryAction = ClickForwardingLambda(this@ConversationsAdapter, 2)
                LoadMoreViewHolder(this, retryAction)
            }
        }
    }
}
