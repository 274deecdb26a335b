package a6

/** Gets a request's outcome: the response's result code (-2 for a local failure), message and data. */
fun interface GeetestListener {
    fun onResult(code: Int, message: String?, data: Any?)
}
