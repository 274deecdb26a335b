package image.transform

import android.os.Handler
import android.os.Looper
import app.imagepicker.LoaderResult

/** Answers an image editor call from its worker thread on the main thread. */
class ImageResultHandler(private val result: LoaderResult) {
    private val main = Handler(Looper.getMainLooper())

    fun deliver(value: Any?) {
        main.post { result.onResult(value) }
    }

    fun notImplemented() {
        main.post { result.notImplemented() }
    }

    fun resultOnMainThread(code: String, message: String?, details: Any?) {
        main.post(ResultRunnable(result, code, message, details, 0))
    }
}
