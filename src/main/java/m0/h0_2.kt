package m0

import android.view.View

/** View helpers. */
object h0_2 {
    /** The name that pairs [view] with its counterpart in a shared-element transition. */
    @JvmStatic
    fun k(view: View): String? = view.transitionName
}
