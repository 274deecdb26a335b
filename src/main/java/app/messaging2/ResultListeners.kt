package app.messaging2

/** Told the value of a call that succeeded. */
fun interface SuccessListener {
    fun onSuccess(value: Any?)
}

/** Told the error of a call that failed. */
fun interface ErrorListener {
    fun onFailure(error: Throwable)
}
