package callback

/** Answers a method call with its result. */
fun interface ResultCallback {
    fun onResult(value: Any?)
}
