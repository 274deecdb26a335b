/*
 * Crops a bitmap to a circular ARGB_8888 bitmap whose side is the input's shorter edge.
 */
package transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

/** Cuts a bitmap to the largest circle centred in it. */
class CircleCropTransformation {
    fun transform(input: Bitmap): Bitmap {
        val size = minOf(input.width, input.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        Canvas(output).apply {
            // This centres the input. For a 200x100 input, size is 100 and the shift is (-50, 0),
            // so the circle at (100, 50) with radius 50 fills the output.
            translate((size - input.width) / 2f, (size - input.height) / 2f)
            drawCircle(input.width / 2f, input.height / 2f, size / 2f, paint)
        }
        return output
    }
}
