package geometry

import io.flutter.plugin.editing.TextInputPlugin

/**
 * Widens [bounds] (min x, max x, min y, max y) to each point projected by the column-major 4x4
 * [matrix]; an [isAffine] matrix needs no perspective division.
 */
class BoundsAccumulator(@Suppress("UNUSED_PARAMETER") plugin: TextInputPlugin, private val isAffine: Boolean, private val matrix: DoubleArray, private val bounds: DoubleArray) {
    fun addPoint(x: Double, y: Double) {
        val w = if (isAffine) 1.0 else 1 / (matrix[3] * x + matrix[7] * y + matrix[15])
        val tx = (matrix[0] * x + matrix[4] * y + matrix[12]) * w
        val ty = (matrix[1] * x + matrix[5] * y + matrix[13]) * w
        bounds[0] = minOf(bounds[0], tx)
        bounds[1] = maxOf(bounds[1], tx)
        bounds[2] = minOf(bounds[2], ty)
        bounds[3] = maxOf(bounds[3], ty)
    }
}
