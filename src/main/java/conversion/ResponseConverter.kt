package conversion

/** Turns a response body into the value a call returns. */
fun interface ResponseConverter {
    fun convert(source: Any?): Any?
}
