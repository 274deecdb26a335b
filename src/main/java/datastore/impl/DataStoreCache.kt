package datastore.impl

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.updateAndGet

/**
 * The state of a store as its collectors see it: null before a read, [StoreData] data, the Throwable of a
 * failed read, or [StoreEnded] once the store has ended.
 */
class DataStoreCache {
    @JvmField
    val flow = MutableStateFlow<Any?>(null)

    /**
     * Moves to [state] and returns the state now held. An ended store stays ended, and data gives
     * way only to newer data or to the end.
     */
    fun moveTo(state: Any?): Any? = flow.updateAndGet { current ->
        when (current) {
            is StoreEnded -> current
            is StoreData -> if (state is StoreEnded || state is StoreData && state.version > current.version) state else current
            else -> state
        }
    }
}
