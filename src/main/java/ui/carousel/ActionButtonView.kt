/*
 * Inflates one carousel action button and binds a CellAction to it, setting its label, text color,
 * background, enabled state and click handling.
 */
package ui.carousel

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.beldator.kai.R
import ui.action.CellActionClickListener
import ui.view.bindView

internal class ActionButtonView(context: Context) : FrameLayout(context, null, 0) {
    private val actionButton: TextView by bindView(R.id.zuia_carousel_list_item_article_button)

    init {
        inflate(context, R.layout.zuia_view_carousel_item_button, this)
    }

    fun bindAction(cellAction: CellAction, color: Int, enabled: Boolean, isBottomUrlButton: Boolean) {
        actionButton.text = cellAction.label
        actionButton.setTextColor(color)
        // Bottom URL buttons use their own ripple background; every other button uses the default
        // one.
        if (isBottomUrlButton) {
            actionButton.setBackgroundResource(R.drawable.zuia_ic_carousel_cell_action_ripple_bottom)
        } else {
            actionButton.setBackgroundResource(R.drawable.zuia_ic_carousel_cell_action_ripple)
        }
        actionButton.isEnabled = enabled
        // Each bind replaces the earlier listener, so a recycled view sends clicks only for the
        // action it was last bound to.
        actionButton.setOnClickListener(CellActionClickListener(cellAction, 2))
    }
}
