package transition

import fragments.TransitionFragment
import fragments.TransitionOperations

/** An operation on [fragment] that runs when the transition before it in the queue ends. */
abstract class QueueOperation(@JvmField val fragment: TransitionFragment?) {
    /** The visibility this operation leaves the fragment's view in. */
    @JvmField var state: ViewVisibility? = null

    abstract fun execute(operations: TransitionOperations)
}
