package flows

/** The slot a collector of a shared flow holds, kept by the resume frames of app.flow. */
interface FlowSlot

/** Stands for null where a flow cannot hold a raw null. */
object NullSentinel
