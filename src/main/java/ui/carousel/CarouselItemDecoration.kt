/*
 * Adds end padding to the right side of the carousel's last item only.
 */
package ui.carousel

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beldator.kai.R

internal class CarouselItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val endPadding = context.resources.getDimensionPixelSize(R.dimen.zuia_carousel_end_padding)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Adds nothing when the list has no adapter. Every item except the last keeps its default
        // offsets.
        parent.adapter?.run {
            val position = parent.getChildAdapterPosition(view)
            if (position == (itemCount - 1)) {
                outRect.right = endPadding
            }
        }
    }
}
