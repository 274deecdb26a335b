package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.onSubscription

/* The flow operators under the names the list screen calls them by. */

/** `flow.onSubscription(action)`. */
fun <T> h0_2(flow: SharedFlow<T>, action: suspend FlowCollector<T>.() -> Unit) = flow.onSubscription(action)

/** `flow.onStart(action)`. */
fun <T> k_2(action: suspend FlowCollector<T>.() -> Unit, flow: Flow<T>) = flow.onStart(action)

/** `flow.onCompletion(action)`. */
fun <T> i_2(flow: Flow<T>, action: suspend FlowCollector<T>.(Throwable?) -> Unit) = flow.onCompletion(action)
