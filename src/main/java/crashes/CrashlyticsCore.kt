package crashes

import java.util.concurrent.atomic.AtomicBoolean
import permissions.RuntimePermission

/** The crash reporter; [sessionManager] writes its events. */
class CrashlyticsCore(@JvmField val sessionManager: CrashlyticsController)

/** Keeps the open session and persists its events through [runtimePermissions]. */
class CrashlyticsController(@JvmField val runtimePermissions: RuntimePermission) {
    @JvmField var currentSession: SessionState? = null

    /** The id of the open session, or null when none is open. */
    fun currentSessionId(): String? = currentSession?.id
}

/** A crash reporting session; once [finished], nothing more is written to it. */
class SessionState(val id: String) {
    @JvmField val finished = AtomicBoolean()
}
