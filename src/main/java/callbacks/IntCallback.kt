package callbacks

/** Hears the network type that an observer reports. */
fun interface IntCallback {
    fun onTypeChanged(type: Int)
}
