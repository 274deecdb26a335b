package fragments

import android.graphics.Rect
import android.view.View
import collection.SharedElementMap
import transition.QueueOperation

/** A fragment taking part in a transition. */
open class TransitionFragment {
    /** The fragment's view, once it has one. */
    @JvmField var view: View? = null
}

/** A transition's operations; [holder] keeps the operation queued to run when the running one ends. */
class TransitionOperations {
    @JvmField val holder = Holder()

    class Holder {
        @JvmField var queue: QueueOperation? = null
    }
}

/** A fragment transition: whether it pops the back stack, and its shared elements by name. */
class TransitionManager(@JvmField val isPop: Boolean, @JvmField val sharedElements: SharedElementMap)

/** Runs the transitions of one transition framework. */
open class FragmentTransitionImpl

/** The transition implementation in use, if any. */
object FragmentTransition {
    @JvmField var impl: FragmentTransitionImpl? = null
}

object EpicenterHelper {
    /** Sets [epicenter] to the bounds of [view] on the screen. */
    @JvmStatic
    fun getBoundsOnScreen(view: View, epicenter: Rect) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        epicenter.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}
