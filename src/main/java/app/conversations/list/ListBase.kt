/*
 * Declares the abstract diff callback and list adapter that the conversations list builds on, plus
 * a holder of fast-scroller geometry for one RecyclerView. FastScroller's fields are plain public
 * state that callers write, and setState records a new state and then asks the view to redraw.
 */
package app.conversations.list

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/* The list's RecyclerView pieces. */

abstract class BaseDiffCallback : DiffUtil.ItemCallback<Any>()

/**
 * Items are typed as Any so one adapter can hold mixed row kinds, and the given callback decides
 * when two items are the same.
 */
abstract class BaseListAdapter(diffCallback: BaseDiffCallback) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback)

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
    /**
     * Only setState redraws, so a direct write to mState shows only after something else
     * invalidates the view.
     */
    @JvmField var mState = 0

    fun setState(state: Int) {
        mState = state
        mRecyclerView.invalidate()
    }
}
