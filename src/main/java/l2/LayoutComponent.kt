package l2

import android.app.Activity
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.ProducerScope
import m2.WindowBackend
import window.layout.WindowLayoutProvider

/** Gives the window layout info of an activity as a flow. */
interface LayoutComponent {
    fun computeWindowLayout(activity: Activity): Flow<Any>
}

/** Computes window metrics; the layout provider keeps it beside its backend. */
object WindowMetricsCalculator

/**
 * The block of the layout flow: registers for [activity]'s layout changes on the provider's
 * backend and sends each one, until the collector stops, which unregisters it.
 */
fun computeLayoutBlock(provider: WindowLayoutProvider, activity: Activity): suspend ProducerScope<Any>.() -> Unit = {
    val backend = provider.windowBackend as WindowBackend
    val listener: (Any) -> Unit = { trySend(it) }
    backend.registerLayoutChangeCallback(activity, listener)
    awaitClose { backend.unregisterLayoutChangeCallback(listener) }
}
