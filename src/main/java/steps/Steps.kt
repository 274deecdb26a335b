package steps

import android.media.MediaFormat
import output.Output
import pipelines.Consumer
import source.TrackExtractor
import tracks.Track

/** Reads [track]'s samples from [source]. */
class SourceTrack(@JvmField val source: TrackExtractor, @JvmField val track: Track)

/** Writes [track]'s samples to [output]. */
class OutputStep(@JvmField val track: Track, @JvmField val output: Output)

/** Gives the track's samples the source's [format]. */
class FormatStep(@JvmField val format: MediaFormat)

/** Hands [track]'s samples to [consumer]. */
class TrackStep(@JvmField val consumer: Consumer, @JvmField val track: Track)
