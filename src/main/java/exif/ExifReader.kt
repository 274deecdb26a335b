package exif

import androidx.exifinterface.media.ExifInterface
import java.io.InputStream

/** Reads an image's EXIF data from [input]. */
class ExifReader(input: InputStream) {
    private val exif = ExifInterface(input)

    /** How far the image must turn clockwise to stand upright: 0, 90, 180 or 270. */
    fun rotationDegrees() = exif.rotationDegrees
}
