package app.conversations.list

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.conversations.list2.ConversationsListRendering
import ui.carousel.CarouselAdapter

/* The list's RecyclerView pieces under the names the list uses. */

typealias ConversationTypingStartJob = RecyclerView.ViewHolder
typealias RecyclerScrollListener = RecyclerView.OnScrollListener
typealias x_2 = ConversationsScrollListener
typealias ConversationsListState = app.conversations.list2.ConversationsListState

abstract class BaseDiffCallback : DiffUtil.ItemCallback<Any>()

abstract class BaseListAdapter(diffCallback: BaseDiffCallback) : ListAdapter<Any, ConversationTypingStartJob>(diffCallback)

/** The fast scroller's geometry over [mRecyclerView]; [mState] 0 hidden, 1 visible. */
class FastScroller(@JvmField val mRecyclerView: RecyclerView, @JvmField val mScrollbarMinimumRange: Int) {
    @JvmField var mRecyclerViewWidth = 0
    @JvmField var mRecyclerViewHeight = 0
    @JvmField var mNeedVerticalScrollbar = false
    @JvmField var mNeedHorizontalScrollbar = false
    @JvmField var mVerticalThumbCenterY = 0
    @JvmField var mVerticalThumbHeight = 0
    @JvmField var mHorizontalThumbCenterX = 0
    @JvmField var mHorizontalThumbWidth = 0
    @JvmField var mState = 0

    fun setState(state: Int) {
        mState = state
        mRecyclerView.invalidate()
    }
}

fun LinearLayoutManager.F0() = findFirstCompletelyVisibleItemPosition()
fun LinearLayoutManager.J0() = findLastCompletelyVisibleItemPosition()
internal val CarouselAdapter.items get() = cells
val ConversationsListRendering.c get() = onRetry
val ConversationsListRendering.d get() = state
val ConversationsListState.a get() = conversations
