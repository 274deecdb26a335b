package kg

/** Answers a method call with an error: its [code], [message] and [details]. */
fun interface ResultCallback {
    fun onResult(details: Any?, code: String, message: String?)
}
