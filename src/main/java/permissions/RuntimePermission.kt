package permissions

import nonfatal.NonFatalEvent

/** Persists the crash reporter's events: each becomes a [Report] of its session, kept in [reports]. */
class RuntimePermission {
    /** A persisted event: its type ("error" for a non-fatal), thread, exception and whether all threads were taken. */
    data class Report(val event: NonFatalEvent, val type: String, val thread: String, val exception: String, val allThreads: Boolean)

    @JvmField val reports = java.util.concurrent.CopyOnWriteArrayList<Report>()

    fun persistEvent(throwable: Throwable, thread: Thread, type: String, event: NonFatalEvent, includeAllThreads: Boolean) {
        reports.add(Report(event, type, thread.name, throwable.toString(), includeAllThreads))
    }
}
