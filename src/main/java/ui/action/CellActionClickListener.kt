package ui.action

import android.view.View
import ui.carousel.CellAction

/** A click on a carousel action button (kind 2): hands [action] to its callback. */
class CellActionClickListener(private val action: CellAction, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) = action.onClicked(action)
}
