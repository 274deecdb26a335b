package datasource

import android.media.MediaFormat
import tracks.Track

/** A media input of the transcoder, read track by track. */
interface DataSource {
    /** The format of this source's [type] track, or null when it has none. */
    fun getTrackFormat(type: Track): MediaFormat?
    fun selectTrack(type: Track)
    fun canReadTrack(type: Track): Boolean
    /** Fills [chunk] with the next sample of the selected track. */
    fun readTrack(chunk: Chunk)
    fun initialize()
    fun deinitialize()
}
