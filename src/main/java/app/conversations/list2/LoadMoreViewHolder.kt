package app.conversations.list2

import messaging.model.LoadMoreItem
import zendesk.ui.android.common.loadmore.LoadMoreView

/** Holds the load-more row; [onRetryClicked] receives the entry whose retry was tapped. */
class LoadMoreViewHolder(
    val loadMoreView: LoadMoreView,
    val onRetryClicked: (LoadMoreItem) -> Unit,
) : ConversationsListViewHolder(loadMoreView)
