/*
 * Maps view types to adapter delegates; get falls back to the given default, and entries come back
 * sorted by view type.
 */
package collection

import adapter.AdapterDelegate

/** The adapter delegates by view type. */
class IntMap {
    private val map = HashMap<Int, AdapterDelegate>()
    val size get() = map.size

    fun get(key: Int, default: AdapterDelegate?) = map[key] ?: default

    fun put(key: Int, value: AdapterDelegate) {
        map[key] = value
    }

    fun entries() = map.entries.sortedBy { it.key }
}
