/*
 * Passes media source load and format events on to listeners. Callers give only the event data,
 * and the dispatcher adds the window index and period id it was built with, so one dispatcher
 * serves one window and period. Each call runs on the caller's thread and visits the listeners in
 * list order.
 */
package source

import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import java.io.IOException

/** Hears the load and format events of a media source's window and period; each event is ignored unless overridden. */
interface SourceEventListener {
    fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData) {}
    fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}
    fun onLoadError(
        windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData,
        e: IOException, wasCanceled: Boolean
    ) {}
    fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}
    fun onMediaChunk(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData) {}
    fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}
}

/** Sends source events to [listeners] as events of [windowIndex] and [mediaPeriodId]. */
class SourceEventDispatcher(
    @JvmField val listeners: List<SourceEventListener>,
    @JvmField val windowIndex: Int,
    @JvmField val mediaPeriodId: MediaPeriodId?,
    @JvmField val mediaTimeOffsetMs: Long
) {
    /**
     * A null mediaPeriodId is passed on as null, so listeners must accept it. If a listener
     * throws, the forEach stops and the listeners after it miss the event.
     */
    fun downstreamFormatChanged(data: MediaLoadData) = listeners.forEach { it.onDownstreamFormatChanged(windowIndex, mediaPeriodId, data) }
    fun loadCanceled(info: LoadEventInfo, data: MediaLoadData) = listeners.forEach { it.onLoadCanceled(windowIndex, mediaPeriodId, info, data) }
    /**
     * The IOException and the wasCanceled flag go to every listener unchanged; only the window and
     * the period are added.
     */
    fun loadError(info: LoadEventInfo, data: MediaLoadData, e: IOException, wasCanceled: Boolean) =
        listeners.forEach { it.onLoadError(windowIndex, mediaPeriodId, info, data, e, wasCanceled) }
    fun loadCompleted(info: LoadEventInfo, data: MediaLoadData) = listeners.forEach { it.onLoadCompleted(windowIndex, mediaPeriodId, info, data) }
    fun mediaChunk(data: MediaLoadData) = listeners.forEach { it.onMediaChunk(windowIndex, mediaPeriodId, data) }
    fun upstreamDiscarded(info: LoadEventInfo, data: MediaLoadData) = listeners.forEach { it.onUpstreamDiscarded(windowIndex, mediaPeriodId, info, data) }
}
