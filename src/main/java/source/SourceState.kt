package source

import androidx.media3.common.C
import androidx.media3.extractor.SeekMap

/** A progressive media period: its seek map, duration and whether it is live, told to [listener]. */
class SourceState(@JvmField val listener: Listener, @JvmField val headers: Any?, @JvmField val length: Long) {
    @JvmField var durationProvider: SeekMap? = null
    @JvmField var durationUs = C.TIME_UNSET
    @JvmField var isLive = false
    @JvmField var dataType = 1
    @JvmField var prepared = false

    /** Hears the period's duration, seekability and liveness. */
    fun interface Listener {
        fun onSourceInfoRefreshed(durationUs: Long, isSeekable: Boolean, isLive: Boolean)
    }

    /** The period is prepared once its seek map is known. */
    fun maybeFinishPrepare() {
        prepared = durationProvider != null
    }
}
