package datastore.impl

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.updateAndGet

/**
 * The state of a store as its collectors see it: null before a read, [d_2] data, the Throwable of a
 * failed read, or [v0_2] once the store has ended.
 */
class DataStoreCache {
    @JvmField
    val flow = MutableStateFlow<Any?>(null)

    /**
     * Moves to [state] and returns the state now held. An ended store stays ended, and data gives
     * way only to newer data or to the end.
     */
    fun C(state: Any?): Any? = flow.updateAndGet { current ->
        when (current) {
            is v0_2 -> current
            is d_2 -> if (state is v0_2 || state is d_2 && state.b > current.b) state else current
            else -> state
        }
    }
}
