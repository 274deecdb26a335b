package report

/** The error of a failed check: the body, the error code, the time taken (ms) and the request id. */
class ErrorInfo {
    @JvmField var message: String? = null
    @JvmField var code: String? = null
    @JvmField var elapsedMillis = 0L
    @JvmField var requestId: String? = null
}
