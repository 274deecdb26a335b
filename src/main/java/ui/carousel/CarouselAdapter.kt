/*
 * Shows the carousel's cells by picking a layout from each cell's view type and filling it from
 * the cell's state. The smooth scroller and the snap helper both line a cell up with the
 * carousel's start edge. The adapter never notifies RecyclerView about changes to `cells` on its
 * own.
 */
package ui.carousel

import images.load
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.beldator.kai.R
import zendesk.ui.android.conversation.carousel.CarouselLayoutManager

/** The carousel's cells: the avatar, then items with title, description, image and action buttons. */
class CarouselAdapter(private val context: Context) : RecyclerView.Adapter<CellViewHolder>() {
    /**
     * Position n of the carousel is cells[n]. Changing the list without a RecyclerView notify call
     * leaves the shown cells out of step with it.
     */
    val cells = mutableListOf<CellState>()
    var rendering = CarouselRendering()

    override fun getItemCount() = cells.size

    override fun getItemViewType(position: Int) = cells[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
        val inflater = LayoutInflater.from(context)
        // onBindViewHolder casts the holder by the cell's class. So an avatar cell must report
        // view type 2 and an item cell any other value, or the cast throws.
        return if (viewType == 2) {
            AvatarViewHolder(inflater.inflate(R.layout.zuia_view_carousel_avatar, parent, false))
        } else {
            CarouselItemViewHolder(inflater.inflate(R.layout.zuia_view_carousel_item, parent, false), null)
        }
    }

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        when (val cell = cells[position]) {
            is AvatarCellState -> (holder as AvatarViewHolder).avatarView.render(CarouselStateUpdate(cell))
            is CarouselItemState -> with(holder as CarouselItemViewHolder) {
                titleView.text = cell.title
                descriptionView.text = cell.description
                // Hidden for both null and empty URLs, so a recycled holder never keeps showing a
                // previous item's image.
                imageView.visibility = if (cell.mediaUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                cell.mediaUrl?.let { imageView.load(Uri.parse(it)) }
                // Holders are reused, so without clearing, the buttons of earlier items would pile
                // up.
                articleButtonContainer.removeAllViews()
                val color = ContextCompat.getColor(context, R.color.zma_color_message)
                cell.actions.forEachIndexed { index, action ->
                    articleButtonContainer.addView(ActionButtonView(context).apply {
                        // Only the last action gets true here; with three actions, just index 2
                        // matches lastIndex.
                        bindAction(action, color, true, index == cell.actions.lastIndex)
                    })
                }
            }
        }
    }
}

/** Scrolls the carousel to a target position, bringing it to the start. */
class CarouselSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    /**
     * Ends the scroll with the target's left edge at the start of the list.
     */
    override fun getHorizontalSnapPreference() = SNAP_TO_START
}

/** Snaps the carousel's first visible cell to its start when a scroll ends, unless the end is in view. */
class CarouselSnapHelper(private val layoutManager: CarouselLayoutManager) : LinearSnapHelper() {
    /**
     * No snap once the last cell is fully in view. With 5 cells, a completely visible position 4
     * returns null, so the end is not pulled back.
     */
    override fun findSnapView(manager: RecyclerView.LayoutManager) =
        if (layoutManager.findLastCompletelyVisibleItemPosition() == manager.itemCount - 1) null
        else layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())

    /**
     * Scrolls only horizontally, by the view's decorated left edge minus the padding: a left of
     * 120 with padding 16 gives 104 px.
     */
    override fun calculateDistanceToFinalSnap(manager: RecyclerView.LayoutManager, targetView: View) =
        intArrayOf(manager.getDecoratedLeft(targetView) - manager.paddingLeft, 0)
}
