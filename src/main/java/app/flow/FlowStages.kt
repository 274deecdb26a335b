package app.flow

import flows.NullSentinel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.zip

/* The flow operators the resume frames of this package re-enter: each collects its result into a collector. */

/** `upstream.buffer(capacity)`; a shared flow never completes, so [flush] never returns normally. */
class FlowBuffer<T>(private val upstream: SharedFlow<T>, private val capacity: Int) {
    suspend fun flush(collector: FlowCollector<T>) = upstream.buffer(capacity).collect(collector)
}

/** `upstream.distinctUntilChanged()`. */
class FlowDistinctor<T>(private val upstream: Flow<T>) {
    suspend fun distinct(collector: FlowCollector<T>) = upstream.distinctUntilChanged().collect(collector)
}

/** `upstream.take(count)`. */
class FlowTaker<T>(private val upstream: Flow<T>, private val count: Int) {
    suspend fun take(collector: FlowCollector<T>) = upstream.take(count).collect(collector)
}

/** The producer side of a channel flow: each value is sent into [channel]. */
class FlowChannel<T>(private val channel: SendChannel<T>) {
    suspend fun send(value: T) = channel.send(value)
}

/** `upstream.map(transform)`. */
class FlowMapper<T, R>(private val upstream: Flow<T>, private val transform: suspend (T) -> R) {
    suspend fun map(collector: FlowCollector<R>) = upstream.map(transform).collect(collector)
}

/** `merge(flows)`: the values of all [flows] as they come. */
class FlowMerger<T>(private val flows: List<Flow<T>>) {
    suspend fun merge(collector: FlowCollector<T>) = flows.merge().collect(collector)
}

/** `upstream.runningReduce(operation)`: each value folded into the accumulator, which is emitted. */
class FlowReducer<T>(private val upstream: Flow<T>, private val operation: suspend (T, T) -> T) {
    suspend fun reduce(collector: FlowCollector<T>) = upstream.runningReduce(operation).collect(collector)
}

/** Subscribes to a shared flow and waits for its first value. */
class FlowSubscriber<T>(private val upstream: SharedFlow<T>) {
    suspend fun subscribe(): T = upstream.first()
}

/** `upstream.flatMapLatest(transform)`: a new value cancels the flow of the one before. */
@OptIn(ExperimentalCoroutinesApi::class)
class FlowSwitcher<T, R>(private val upstream: Flow<T>, private val transform: suspend (T) -> Flow<R>) {
    suspend fun switchTo(collector: FlowCollector<R>) = upstream.flatMapLatest(transform).collect(collector)
}

/** `first.zip(second, transform)`: pairs values in order and ends with the shorter flow. */
class FlowZipper<A, B, R>(private val first: Flow<A>, private val second: Flow<B>, private val transform: suspend (A, B) -> R) {
    suspend fun zip(collector: FlowCollector<R>) = first.zip(second, transform).collect(collector)
}

/** A state flow that starts at [initial]; [NullSentinel] stands for null (see [FlowMarkers.wrap]). */
class MutableStateFlow(initial: Any) :
    kotlinx.coroutines.flow.MutableStateFlow<Any?> by kotlinx.coroutines.flow.MutableStateFlow(initial.takeUnless { it === NullSentinel })

/** The collector's slot in a state flow, kept by [StateResumeContinuation]. */
interface ActionResult
