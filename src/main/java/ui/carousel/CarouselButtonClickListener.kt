package ui.carousel

import android.view.View

/**
 * Only DIRECTION_NEXT moves forward; any other value is treated as previous.
 */
internal class CarouselButtonClickListener(
    private val carousel: CarouselCellView,
    private val direction: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (direction) {
            DIRECTION_NEXT -> {
                val last = carousel.layoutManager.J0()
                val completelyVisibleNext = carousel.layoutManager.K0()
                // When the completely visible index equals J0's, step one past it; otherwise go to
                // the completely visible one.
                val target = if (completelyVisibleNext == last) last + 1 else completelyVisibleNext
                carousel.indicatorView.a = target
                // An out-of-range target still updates indicatorView.a but is never passed to v0.
                if (target < carousel.adapter.cells.size) {
                    carousel.layoutManager.v0(carousel.indicatorView)
                }
            }
            else -> {
                val first = carousel.layoutManager.F0()
                val completelyVisiblePrev = carousel.layoutManager.I0()
                // Mirror of next: step one back when the two indices match.
                val target = if (completelyVisiblePrev == first) first - 1 else completelyVisiblePrev
                carousel.indicatorView.a = target
                if (target >= 0 ||
                    (carousel.adapter.cells.firstOrNull() is AvatarCellState && target >= 1)
                ) {
                    carousel.layoutManager.v0(carousel.indicatorView)
                }
            }
        }
    }

    companion object {
        const val DIRECTION_NEXT = 0
        const val DIRECTION_PREV = 1
    }
}
