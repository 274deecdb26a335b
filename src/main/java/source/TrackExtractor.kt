package source

import android.media.MediaFormat
import tracks.Track

/** A media source read track by track. */
interface TrackExtractor {
    /** The format of [track], or null when the source has no such track. */
    fun getTrackFormat(track: Track): MediaFormat?
}
