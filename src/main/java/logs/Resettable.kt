package logs

/** A log of timed entries that can be cleared. */
interface Resettable {
    fun reset()

    /** Adds the entry [s] written at [value] ms. */
    fun onEvent(s: String, value: Long)
}
