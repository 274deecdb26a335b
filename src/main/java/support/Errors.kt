package support

import android.util.Log

object Errors {
    /**
     * The error reply of a channel: the exception's class name, its text, and as details its cause
     * and stack trace.
     */
    @JvmStatic
    fun wrapError(exception: Throwable): List<Any?> = listOf(
        exception.javaClass.simpleName,
        exception.toString(),
        "Cause: ${exception.cause}, Stacktrace: ${Log.getStackTraceString(exception)}"
    )
}
