package transition

import fragments.TransitionFragment
import fragments.TransitionOperations

/** An operation on [fragment] that runs when the transition before it in the queue ends. */
abstract class QueueOperation(@JvmField val fragment: TransitionFragment?) {
    abstract fun execute(operations: TransitionOperations)
}
