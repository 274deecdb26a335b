package datastore.impl

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred

/** One queued update: [transform] makes the new data from the current, [ack] receives the outcome, [callerContext] is the caller's context that [transform] runs in. */
class StoreUpdate(
    @JvmField val transform: suspend (Any?) -> Any?,
    @JvmField val ack: CompletableDeferred<Any?>,
    @JvmField val callerContext: CoroutineContext,
)
