package transition

import fragments.TransitionOperations

/** Runs the queued operations of a transition on its [operations]. */
class OperationQueue(@JvmField val operations: TransitionOperations) {
    fun execute(operation: QueueOperation) = operation.execute(operations)
}
