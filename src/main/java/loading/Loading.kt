package loading

import androidx.media3.exoplayer.source.MediaLoadData

/** A media period, known by the uid of its period. */
data class TrackEntry(val periodUid: Any?)

/** Where a load belongs: the window index and the media period. */
class LoadEvent(@JvmField val firstValue: Int, @JvmField val secondValue: TrackEntry?)

/** Told of a load in a window's media period. */
fun interface LoadEventListener {
    fun onLoad(windowIndex: Int, period: TrackEntry?, data: MediaLoadData)
}
