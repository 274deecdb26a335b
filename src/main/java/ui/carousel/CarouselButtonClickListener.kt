/*
 * Handles taps on the carousel's next and previous arrows. It picks a target position from the
 * layout manager's visible items and smooth scrolls to it through the carousel's shared smooth
 * scroller. Any direction value other than DIRECTION_NEXT scrolls backward.
 */
package ui.carousel

import android.view.View

internal class CarouselButtonClickListener(
    private val carousel: CarouselCellView,
    private val direction: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (direction) {
            DIRECTION_NEXT -> {
                val last = carousel.layoutManager.findLastCompletelyVisibleItemPosition()
                // Despite its name, this holds the last visible position, which may be only partly
                // on screen.
                val completelyVisibleNext = carousel.layoutManager.findLastVisibleItemPosition()
                // When the last item is completely visible, step one past it; otherwise go to the
                // partly visible one.
                val target = if (completelyVisibleNext == last) last + 1 else completelyVisibleNext
                carousel.smoothScroller.targetPosition = target
                // An out-of-range target still updates the target position but is never scrolled to.
                if (target < carousel.adapter.cells.size) {
                    carousel.layoutManager.startSmoothScroll(carousel.smoothScroller)
                }
            }
            else -> {
                val first = carousel.layoutManager.findFirstCompletelyVisibleItemPosition()
                val completelyVisiblePrev = carousel.layoutManager.findFirstVisibleItemPosition()
                // Example: when the first fully visible position is 3 and the first visible is 2,
                // the target is 2. When both are 3, the target is also 2.
                val target = if (completelyVisiblePrev == first) first - 1 else completelyVisiblePrev
                carousel.smoothScroller.targetPosition = target
                // Scrolls only when the target is zero or above.
                if (target >= 0 ||
                    (carousel.adapter.cells.firstOrNull() is AvatarCellState && target >= 1)
                ) {
                    carousel.layoutManager.startSmoothScroll(carousel.smoothScroller)
                }
            }
        }
    }

    companion object {
        const val DIRECTION_NEXT = 0
        const val DIRECTION_PREV = 1
    }
}
