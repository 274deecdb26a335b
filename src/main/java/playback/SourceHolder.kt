package playback

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import drm.DrmEventDispatcher
import source.SourceEventDispatcher

/** A child source of the playlist: its [uid], its periods in use and its first window in the playlist. */
class SourceHolder(@JvmField val uid: Any) {
    @JvmField val mediaPeriodIds = ArrayList<MediaPeriodId>()
    @JvmField var windowIndexOffset = 0
}

/** The playlist's own dispatchers, whose listeners hear the events of every child source. */
class SourceList(@JvmField val sourceEventDispatcher: SourceEventDispatcher, @JvmField val drmEventDispatcher: DrmEventDispatcher)
