/*
 * Selects behavior by variant: 0 clears the owner's pending transition and throws, while any other
 * value chains source, output, format and track steps into a pipeline and returns it. Each branch
 * casts the untyped constructor slots to different types.
 */
package transition

import android.view.ViewGroup
import kotlin.jvm.functions.Function0
import output.Output
import pipeline.Pipeline
import pipelines.Consumer
import pipelines.Pipelines
import source.TrackExtractor
import steps.FormatStep
import steps.OutputStep
import steps.SourceTrack
import steps.TrackStep
import tracks.Track

/**
 * Shared lambda body: [variant] 0 aborts starting a transition,
 * any other value builds the pipeline for one track.
 */
class TransitionStarter(
    val owner: Any?,
    val target: Any?,
    val subject: Any?,
    val extra: Any?,
    val variant: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (variant) {
            0 -> {
                val transitionManager = owner as TransitionManager
                // Cleared before throwing, so no stale pending transition remains once the error
                // escapes.
                transitionManager.pendingTransition = null
                val transitionHost = target as ViewGroup
                error("Unable to start transition $subject for container $transitionHost.")
            }
            else -> {
                val source = owner as TrackExtractor
                val track = target as Track
                val sourceTrack = SourceTrack(source, track)
                val output = subject as Output
                val pipeline: Pipeline = Pipelines.create(sourceTrack, OutputStep(track, output))
                // The !! throws if the extractor reports no format for this track.
                val format = source.getTrackFormat(track)!!
                val formatted: Pipeline = pipeline.then(FormatStep(format))
                val consumer = extra as Consumer
                // This last pipeline is the branch value, so invoke returns it.
                formatted.then(TrackStep(consumer, track))
            }
        }
    }
}
