package compress

import android.os.Handler
import android.os.Looper
import app.imagepicker.LoaderResult
import app.imagepicker.MethodCall

/** A compress call from Dart: its [call] and the [result] that its reply goes to, on the main thread. */
class ImageRequest(@JvmField val call: MethodCall, private val result: LoaderResult) {
    fun reply(bytes: ByteArray?) {
        Handler(Looper.getMainLooper()).post { result.onResult(bytes) }
    }
}
