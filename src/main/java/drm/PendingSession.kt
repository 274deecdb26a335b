package drm

import android.os.Looper
import androidx.media3.common.Format
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager

/** A DRM session taken for a format ahead of playback by [manager]; [session] once acquired. */
class PendingSession(@JvmField val manager: SessionManager, @JvmField val eventDispatcher: DrmSessionEventListener.EventDispatcher?) {
    @JvmField var released = false
    @JvmField var session: DrmSession? = null
}

/** Hands out [delegate]'s DRM sessions while prepared on the [playbackLooper]; keeps the ones taken ahead. */
class SessionManager(private val delegate: DrmSessionManager) {
    @JvmField var prepareCount = 0
    @JvmField var playbackLooper: Looper? = null
    @JvmField val pendingSessions = LinkedHashSet<PendingSession>()

    fun acquireSession(looper: Looper, dispatcher: DrmSessionEventListener.EventDispatcher?, format: Format, placeholder: Boolean): DrmSession? =
        delegate.acquireSession(dispatcher, format)
}
