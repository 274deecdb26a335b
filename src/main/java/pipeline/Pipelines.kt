package pipeline

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Emits a channel's elements to a collector. */
object Pipelines {
    /** Emits each element of [channel] to [collector] until it closes; with [consume] the channel is cancelled when this ends. */
    @JvmStatic
    suspend fun <T> collectFrom(collector: FlowCollector<T>, channel: ReceiveChannel<T>, consume: Boolean) {
        if (consume) collector.emitAll(channel) else for (element in channel) collector.emit(element)
    }
}
