package nonfatal

/** A non-fatal event of a session at [timestampSeconds], with the custom keys set then. */
data class NonFatalEvent(val sessionId: String, val timestampSeconds: Long, val eventKeys: Map<*, *>)
