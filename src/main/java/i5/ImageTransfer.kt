package i5

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import app.imagepicker.LoaderResult
import app.imagepicker.MethodCall
import app.task.BackgroundTask
import image.transform.BitmapWrapper
import image.transform.ImageResultHandler
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import l5.DecodeException
import m5.FlipOption

/**
 * The image editor plugin. Each call runs on a worker thread. An image comes as bytes ("image")
 * or a file path ("src"); "rotate" (degrees), "flipH" and "flipV" transform it; the result is
 * encoded as JPEG, or PNG when "format" is 1, at "quality" (0-100, 95 by default) and answered as
 * bytes or as the path of a new file in the cache folder. A merge draws each of "images" (each an
 * image with "x", "y", "width", "height") onto a canvas of "width" x "height".
 */
class ImageTransfer(@JvmField val context: Context?) {
    private val executor = Executors.newCachedThreadPool()

    fun onMethodCall(call: MethodCall, result: LoaderResult) {
        executor.execute(BackgroundTask(ImageResultHandler(result), call, this, 8))
    }

    companion object {
        @JvmStatic
        fun transfer(editor: ImageTransfer, call: MethodCall, result: ImageResultHandler, toMemory: Boolean) {
            val wrapper = BitmapWrapper(
                decode(call.argument("image"), call.argument("src")),
                call.argument<Int>("rotate") ?: 0,
                FlipOption(call.argument("flipH") ?: false, call.argument("flipV") ?: false),
            )
            val matrix = Matrix()
            matrix.postRotate(wrapper.degree.toFloat())
            matrix.postScale(if (wrapper.flipOption.horizontal) -1f else 1f, if (wrapper.flipOption.vertical) -1f else 1f)
            val bitmap = wrapper.bitmap
            reply(editor, call, result, toMemory, Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true))
        }

        @JvmStatic
        fun merge(editor: ImageTransfer, call: MethodCall, result: ImageResultHandler, toMemory: Boolean) {
            val merged = Bitmap.createBitmap(call.argument<Int>("width")!!, call.argument<Int>("height")!!, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(merged)
            for (image in call.argument<List<Map<String, Any?>>>("images")!!) {
                val x = image["x"] as Int
                val y = image["y"] as Int
                val place = Rect(x, y, x + image["width"] as Int, y + image["height"] as Int)
                canvas.drawBitmap(decode(image["image"] as ByteArray?, image["src"] as String?), null, place, null)
            }
            reply(editor, call, result, toMemory, merged)
        }

        private fun decode(bytes: ByteArray?, path: String?): Bitmap =
            (if (bytes != null) BitmapFactory.decodeByteArray(bytes, 0, bytes.size) else BitmapFactory.decodeFile(path))
                ?: throw DecodeException()

        private fun reply(editor: ImageTransfer, call: MethodCall, result: ImageResultHandler, toMemory: Boolean, bitmap: Bitmap) {
            val png = call.argument<Int>("format") == 1
            val out = ByteArrayOutputStream()
            bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, call.argument("quality") ?: 95, out)
            if (toMemory) {
                result.deliver(out.toByteArray())
            } else {
                val file = File(editor.context!!.cacheDir, UUID.randomUUID().toString() + if (png) ".png" else ".jpg")
                file.writeBytes(out.toByteArray())
                result.deliver(file.absolutePath)
            }
        }
    }
}
