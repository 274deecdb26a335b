package channels

/* Parts kept by the resume frames of app.flow while a channel is drained or fed. */

/** The channel a collector drains. */
interface FlowTarget

/** The iterator over a [FlowTarget]. */
interface FlowSource

/** The callback [app.flow.FlowEmitContinuation] keeps while it sends. */
interface FlowCallback
