package formats

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import config.ConfigurationStore
import java.io.File
import java.io.IOException
import java.io.OutputStream

/** The image formats that a compress call names by number: 0 JPEG, 1 PNG, 3 WEBP. */
object FormatRegistry {
    @Suppress("DEPRECATION")
    @JvmField
    val formats = mapOf(0 to ImageFormat(Bitmap.CompressFormat.JPEG), 1 to ImageFormat(Bitmap.CompressFormat.PNG), 3 to ImageFormat(Bitmap.CompressFormat.WEBP))
}

/** Converts images to one [format]. */
class ImageFormat(private val format: Bitmap.CompressFormat) {
    /**
     * Decodes [bytes] (every [inSampleSize]th pixel), scales the image down, keeping its aspect, until one side
     * reaches [minWidth] or [minHeight], turns it [rotate] degrees and writes it to [out] at [quality]. With
     * [keepExif] a JPEG takes the picture's EXIF tags, all but the orientation when it was turned [upright].
     */
    fun convert(context: Context, bytes: ByteArray, out: OutputStream, minWidth: Int, minHeight: Int, quality: Int, rotate: Int, keepExif: Boolean, upright: Boolean, inSampleSize: Int) {
        val options = BitmapFactory.Options().also { it.inSampleSize = inSampleSize }
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: throw IOException("The image cannot be decoded.")
        val scale = maxOf(1f, minOf(bitmap.width / minWidth.toFloat(), bitmap.height / minHeight.toFloat()))
        val matrix = Matrix().also { it.postScale(1 / scale, 1 / scale); it.postRotate(rotate.toFloat()) }
        val image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (!keepExif || format != Bitmap.CompressFormat.JPEG) {
            image.compress(format, quality, out)
            return
        }
        // EXIF is saved only into a file: the JPEG takes the tags in the cache folder on its way to out.
        val file = File.createTempFile("compress", ".jpg", context.cacheDir)
        try {
            file.outputStream().use { image.compress(format, quality, it) }
            val exif = ExifInterface(bytes.inputStream()).also { if (upright) it.setAttribute(ExifInterface.TAG_ORIENTATION, null) }
            ConfigurationStore.copyExif(exif, ExifInterface(file))
            out.write(file.readBytes())
        } finally {
            file.delete()
        }
    }
}
