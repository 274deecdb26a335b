package ui.carousel

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** An action button of a carousel item: its [label]; a click hands the action to [onClicked]. */
sealed class CellAction(val label: String, val onClicked: (CellAction) -> Unit) {
    /** Opens [url]. */
    class Click(label: String, val url: String, onClicked: (CellAction) -> Unit) : CellAction(label, onClicked)
}

/** A cell of the carousel; [viewType] is 1 for an item, 2 for the avatar. */
sealed class CellState(val viewType: Int)

/** Holds the views of a carousel cell. */
abstract class CellViewHolder(view: View) : RecyclerView.ViewHolder(view)

/** How the carousel starts: the position shown first. */
data class CarouselRendering(val initialPosition: Int = 0)
