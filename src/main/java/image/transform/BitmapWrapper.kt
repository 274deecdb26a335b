/*
 * Holds a bitmap with a rotation degree and a flip option, and gives them value equality, hashing
 * and a readable string, so two wrappers match only when all three fields match.
 */
package image.transform

import android.graphics.Bitmap
import m5.FlipOption

class BitmapWrapper(
    val bitmap: Bitmap,
    val degree: Int,
    val flipOption: FlipOption
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapWrapper) return false

        if (bitmap != other.bitmap) return false
        if (degree != other.degree) return false
        if (flipOption != other.flipOption) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bitmap.hashCode()
        // Mixes the fields with the usual 31 multiplier, so wrappers that are equal also share a
        // hash code.
        result = 31 * result + degree
        result = 31 * result + flipOption.hashCode()
        return result
    }

    override fun toString(): String {
        return "BitmapWrapper(bitmap=$bitmap, degree=$degree, flipOption=$flipOption)"
    }
}
