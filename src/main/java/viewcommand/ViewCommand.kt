package viewcommand

import android.view.View

/** An accessibility action on a view: dismiss it, when it can be. */
interface ViewCommand {
    fun canDismiss(view: View): Boolean
}
