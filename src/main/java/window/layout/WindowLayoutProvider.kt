/*
 * Produces a flow of window layout data for an activity. A provider built from a WindowBackend
 * sets state 1 and builds a callback flow from computeLayoutBlock, moved onto the main dispatcher.
 * A provider built from another provider keeps state 0 and forwards computeWindowLayout to the
 * wrapped one. The one-argument wrapping constructor adds a new FastScroller as the backend.
 */
package window.layout

import android.app.Activity
import app.dispatch2.MainDispatcherLoader
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.Job.Key as JobKey
import kotlinx.coroutines.flow.flowOn
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import l.FastScroller
import l2.LayoutComponent
import l2.WindowMetricsCalculator
import l2.computeLayoutBlock
import m2.WindowBackend

class WindowLayoutProvider : LayoutComponent {

    var state: Int = 0

    val windowBackend: Any

    val windowMetricsCalculator: Any

    constructor(windowBackend: WindowBackend) {
        state = 1
        this.windowMetricsCalculator= WindowMetricsCalculator
        this.windowBackend = windowBackend
    }

    constructor(tracker: WindowLayoutProvider) :
            this(
                tracker,
                FastScroller(13, null)
            )

    constructor(
        windowMetricsCalculator: WindowLayoutProvider, fastScroller: FastScroller
    ) {

        this.windowMetricsCalculator = windowMetricsCalculator
        this.windowBackend = fastScroller
    }

    override fun computeWindowLayout(activity: Activity): Flow<Any> {
        // state 0 delegates to the wrapped provider
        if(state == 0){
            return (windowMetricsCalculator as WindowLayoutProvider).computeWindowLayout(activity)
        }else{
            val flow = callbackFlow(computeLayoutBlock(this, activity))
            // the flow runs on the main dispatcher
            val context: CoroutineContext = MainDispatcherLoader.dispatcher
            // Checks flowOn's rule that the context carry no Job, so a bad dispatcher fails here
            // with the context in the message.
            if (context.get(JobKey) != null) {
                throw IllegalArgumentException("Flow context cannot contain job in it. Had $context")
            }
            // An empty context needs no flowOn, so the flow is returned unchanged.
            return if (context != EmptyCoroutineContext) flow.flowOn(context) else flow
        }

    }
}
