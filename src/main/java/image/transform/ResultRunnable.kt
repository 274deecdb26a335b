/*
 * Passes a stored value, code and path to the result callback when run; mode 0 skips a null
 * callback, while other modes cast it as non-null.
 */
package image.transform

import app.imagepicker.LoaderResult
import kg.ResultCallback

internal class ResultRunnable(
    val result: LoaderResult?, val code: String,
    val path: String?, val value: Any?,
    val mode: Int,
) :
    Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                (result as ResultCallback?)?.onResult(value, code, path)
            }
            else -> {
                (result as ResultCallback).onResult(value, code, path)
            }
        }
    }
}
