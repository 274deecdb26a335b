package strategy

import android.media.MediaFormat
import media.TrackStatus

/** Decides the output format of a track from the formats of all its sources. */
fun interface TrackStrategy {
    fun createOutputFormat(output: MediaFormat, inputs: List<MediaFormat>): TrackStatus
}
