package app.conversations.list2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import messaging.model.ConversationItem
import messaging.model.LoadMoreItem
import messaging.model.LoadState

/** Builds a [ConversationsListRendering]; the screen sets the clicks under its own names too. */
class ListRenderingBuilder {
    var onConversationClick: (ConversationItem) -> Unit = StateMapperLambda.ON_CONVERSATION_CLICKED::invoke
    var onLoadMoreClick: (LoadMoreItem) -> Unit = StateMapperLambda.ON_LOAD_MORE_CLICKED::invoke
    var onLastItemScrolled: () -> Unit = NoOpUnitLambda
    var state = ConversationsListState(emptyList(), LoadState.NONE)
    var onListItemClick: (Any?) -> Any?
        get() = { onConversationClick(it as ConversationItem) }
        set(value) {
            onConversationClick = { value(it) }
        }
    var onRetryItemClick: (Any?) -> Any?
        get() = { onLoadMoreClick(it as LoadMoreItem) }
        set(value) {
            onLoadMoreClick = { value(it) }
        }
}

/** A row's holder: a conversation or the load-more row. */
open class ConversationsListViewHolder(view: View) : RecyclerView.ViewHolder(view)
