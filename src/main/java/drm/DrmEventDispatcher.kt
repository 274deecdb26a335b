package drm

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId

/** Hears the DRM session events of a media source's window and period; each event is ignored unless overridden. */
interface DrmEventListener {
    fun onDrmSessionAcquired(windowIndex: Int, mediaPeriodId: MediaPeriodId?, state: Int) {}
    fun onDrmSessionReleased(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {}
    fun onDrmKeysRemoved(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {}
    fun onDrmKeysRestored(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {}
    fun onSessionStarted(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {}
    fun onDrmError(windowIndex: Int, mediaPeriodId: MediaPeriodId?, e: Exception) {}
}

/** Sends DRM events to [listeners] as events of [windowIndex] and [mediaPeriodId]. */
class DrmEventDispatcher(
    @JvmField val listeners: List<DrmEventListener>,
    @JvmField val windowIndex: Int,
    @JvmField val mediaPeriodId: MediaPeriodId?
) {
    fun drmSessionAcquired(state: Int) = listeners.forEach { it.onDrmSessionAcquired(windowIndex, mediaPeriodId, state) }
    fun drmSessionReleased() = listeners.forEach { it.onDrmSessionReleased(windowIndex, mediaPeriodId) }
    fun drmKeysRemoved() = listeners.forEach { it.onDrmKeysRemoved(windowIndex, mediaPeriodId) }
    fun drmKeysRestored() = listeners.forEach { it.onDrmKeysRestored(windowIndex, mediaPeriodId) }
    fun sessionStarted() = listeners.forEach { it.onSessionStarted(windowIndex, mediaPeriodId) }
    fun drmError(e: Exception) = listeners.forEach { it.onDrmError(windowIndex, mediaPeriodId, e) }
}
