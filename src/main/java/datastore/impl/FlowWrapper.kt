package datastore.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

/** A cold flow: the values that [block] emits, or the first [count] values of another flow. */
class FlowWrapper<T> private constructor(private val upstream: Flow<T>) : Flow<T> by upstream {
    constructor(block: suspend (FlowCollector<T>) -> Unit) : this(flow { block(this) })

    constructor(source: Flow<T>, count: Int) : this(source.take(count))
}
