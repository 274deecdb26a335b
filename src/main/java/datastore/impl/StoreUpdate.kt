package datastore.impl

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred

/** One queued update: [a] makes the new data from the current, [b] receives the outcome, [c] is the caller's context that [a] runs in. */
class w0_2(
    @JvmField val a: suspend (Any?) -> Any?,
    @JvmField val b: CompletableDeferred<Any?>,
    @JvmField val c: CoroutineContext,
)
