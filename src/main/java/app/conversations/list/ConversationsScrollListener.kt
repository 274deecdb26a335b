/*
 * Attaches one RecyclerView scroll listener whose behaviour is picked by `kind`. Kind 0 keeps a
 * FastScroller's scrollbar flags, thumb geometry and state in step with the list. Kind 1 tells a
 * conversations list when its last row is fully visible and moves a shared scroll-state value with
 * compare-and-set. Any other kind shows or hides a carousel's previous and next buttons. `target`
 * is cast to the type that matches `kind` on every callback, and only kind 1 reacts to
 * scroll-state changes.
 */
package app.conversations.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ui.carousel.CarouselCellView
import zendesk.messaging.android.internal.conversationslistscreen.list.ConversationsListView

/**
 * `target` must match `kind`: 0 needs a FastScroller, 1 needs a ConversationsListView, and any
 * other value needs a CarouselCellView. A mismatched pair throws ClassCastException on the first
 * callback.
 */
class ConversationsScrollListener(@JvmField val target: Any, @JvmField val kind: Int) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            0 -> {
                // Recomputes which scrollbars are needed and where their thumbs sit
                val fastScroller = target as FastScroller
                val horizontalScrollOffset = recyclerView.computeHorizontalScrollOffset()
                val computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset()
                val computeVerticalScrollRange = fastScroller.mRecyclerView.computeVerticalScrollRange()
                val viewHeight = fastScroller.mRecyclerViewHeight
                val dimensionPixelSize = fastScroller.mScrollbarMinimumRange
                // A bar is needed only when the content is longer than the view and the view is at
                // least the minimum range. For example, a range of 3000, a height of 1000 and a
                // minimum of 100 give true, while a range equal to the height gives false.
                fastScroller.mNeedVerticalScrollbar =
                    computeVerticalScrollRange - viewHeight > 0 && viewHeight >= dimensionPixelSize
                val computeHorizontalScrollRange = fastScroller.mRecyclerView.computeHorizontalScrollRange()
                val viewWidth = fastScroller.mRecyclerViewWidth
                fastScroller.mNeedHorizontalScrollbar =
                    computeHorizontalScrollRange - viewWidth > 0 && viewWidth >= dimensionPixelSize
                val needVertical = fastScroller.mNeedVerticalScrollbar
                val needHorizontal = fastScroller.mNeedHorizontalScrollbar
                if (needVertical || needHorizontal) {
                    if (needVertical) {
                        val height = viewHeight.toFloat()
                        // Maps the viewport's midpoint onto the track. For example, offset 500,
                        // height 1000 and range 4000 give a centre of (500+500)*1000/4000 = 250
                        // and a thumb of min(1000, 1000000/4000) = 250. Because the check above
                        // requires range > height, the divisor is never zero here.
                        fastScroller.mVerticalThumbCenterY =
                            ((computeVerticalScrollOffset + (height / 2.0f)) * height / computeVerticalScrollRange).toInt()
                        fastScroller.mVerticalThumbHeight = Math.min(
                            viewHeight, (viewHeight * viewHeight) / computeVerticalScrollRange
                        )
                    }
                    if (needHorizontal) {
                        val width = viewWidth.toFloat()
                        fastScroller.mHorizontalThumbCenterX =
                            ((horizontalScrollOffset + (width / 2.0f)) * width / computeHorizontalScrollRange).toInt()
                        fastScroller.mHorizontalThumbWidth = Math.min(
                            viewWidth, (viewWidth * viewWidth) / computeHorizontalScrollRange
                        )
                    }
                    val state = fastScroller.mState
                    // Only states 0 and 1 are moved to 1. Every other state is left as it is while
                    // the thumbs still update.
                    if (state == 0 || state == 1) {
                        fastScroller.setState(1)
                        return
                    }
                    return
                }
                // When neither bar is needed, the state drops to 0 unless it is already 0.
                if (fastScroller.mState != 0) {
                    fastScroller.setState(0)
                }
            }
            1 -> {
                val conversationsListView = target as ConversationsListView
                val size = conversationsListView.rendering.state.conversations.size
                // With no conversations this compares against -1.
                if (conversationsListView.linearLayoutManager.findLastCompletelyVisibleItemPosition() == size - 1) {
                    conversationsListView.rendering.onLastItemScrolled.invoke()
                }
            }
            else -> {
                val carouselCellView = target as CarouselCellView
                // The previous button is hidden when item 0 or item 1 is the first fully visible
                // item. The next button is hidden when the last cell is fully visible. With zero
                // cells, -1 equals size - 1, so the next button is hidden.
                val isFirst =
                    carouselCellView.layoutManager.findFirstCompletelyVisibleItemPosition() == 0 || carouselCellView.layoutManager.findFirstCompletelyVisibleItemPosition() == 1
                val isLast = carouselCellView.layoutManager.findLastCompletelyVisibleItemPosition() == carouselCellView.adapter.cells.size - 1
                CarouselCellView.prevButtonOf(carouselCellView)
                    .visibility = if (isFirst) View.GONE else View.VISIBLE
                CarouselCellView.nextButtonOf(carouselCellView)
                    .visibility = if (isLast) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
            1 -> {
                val conversationsListView = target as ConversationsListView
                // Transitions happen only from the expected value. For newState 1, a state of 0
                // becomes 1 here, and the repeat at the next compareAndSet finds 1 and does
                // nothing. For newState 2, 0 becomes 2 here, or 1 becomes 2 below. For newState 0,
                // this line does nothing, and then 2 or else 1 becomes 0. For any other newState,
                // only a state of 0 is changed, on this line.
                conversationsListView.getState().compareAndSet(0, newState)
                if (newState != 0) {
                    if (newState == 1) {
                        conversationsListView.getState().compareAndSet(0, newState)
                        return
                    } else if (newState == 2) {
                        conversationsListView.getState().compareAndSet(1, newState)
                        return
                    } else {
                        return
                    }
                }
                if (conversationsListView.getState().compareAndSet(2, newState)) {
                    return
                }
                conversationsListView.getState().compareAndSet(1, newState)
            }
            else -> {}
        }
    }
}
