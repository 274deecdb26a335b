package core

import report.ErrorInfo

/** Told the outcome of a "get" check: the request code, the body and the body as JSON. */
interface ResponseCallback {
    fun onResponse(requestCode: Int, body: String?, json: Any?)
}

/** Runs [request]. */
class ResponseHandler(@JvmField val request: ConfigRequest)

/** A "get" check request, in its [session]. */
class ConfigRequest(@JvmField val session: RequestSession)

/** The session of a request: the message id, when it started (ms) and its parameters. */
class RequestSession(@JvmField val messageId: String?, @JvmField val startTime: Long, @JvmField val params: SessionParams)

class SessionParams(@JvmField val requestId: String?)

/** Whether the check passed, and the error when it did not. */
class CheckResult(@JvmField val success: Boolean, @JvmField val error: ErrorInfo?)

object Checks {
    @JvmStatic
    fun checkNotNull(value: Any?) {
        if (value == null) throw NullPointerException("null reference")
    }

    /** Whether an HTTP request code is not a success (2xx). */
    @JvmStatic
    fun isFailure(requestCode: Int) = requestCode !in 200..299
}
