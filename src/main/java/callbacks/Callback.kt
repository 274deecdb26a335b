package callbacks

/** A callback that may be switched off. */
interface Callback {
    fun isEnabled(): Boolean
}
