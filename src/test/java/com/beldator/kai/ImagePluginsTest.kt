/*
 * Calls the image editor, image picker and installed apps plugins of a started MainActivity
 * through callFromDart. Robolectric runs with native graphics so that bitmaps hold real pixels.
 * png builds a one-pixel-high PNG from a list of colours to use as input. The tests rotate, flip
 * and merge images and read back pixels, check the answers to a missing file, an unknown method
 * and a call with no arguments, scale a JPEG while keeping its EXIF tag, and list an installed
 * package by name prefix.
 */
package com.beldator.kai

import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.exifinterface.media.ExifInterface
import embedding.GeneratedPluginRegistrant.IMAGE_EDITOR_CHANNEL
import embedding.GeneratedPluginRegistrant.IMAGE_PICKER_CHANNEL
import embedding.GeneratedPluginRegistrant.INSTALLED_APPS_CHANNEL
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The image editor, image picker resize and installed apps plugins, called from Dart on the started activity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImagePluginsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun call(channel: String, method: String, args: Map<String, Any?>) = callFromDart(activity, channel, method, args)

    /**
     * Colours go left to right, so the width is the number of colours and the height is 1.
     */
    private fun png(vararg colors: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(colors, colors.size, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun theEditorRotatesAndFlipsAnImageAndMergesImages() {
        // A 2x1 red-blue image turned 90 degrees clockwise becomes 1x2 with red on top, and the
        // vertical flip puts blue on top.
        val rotated = call(IMAGE_EDITOR_CHANNEL, "memoryToMemory", mapOf("image" to png(Color.RED, Color.BLUE), "rotate" to 90, "flipV" to true, "format" to 1)) as ByteArray
        val bitmap = BitmapFactory.decodeByteArray(rotated, 0, rotated.size)
        assertEquals(listOf(1, 2, Color.BLUE, Color.RED), listOf(bitmap.width, bitmap.height, bitmap.getPixel(0, 0), bitmap.getPixel(0, 1)))

        // Each part is one pixel placed at x 0 or 1 on the 2x1 canvas, so the merged file shows
        // green then yellow.
        val parts = listOf(Color.GREEN, Color.YELLOW).mapIndexed { x, c -> mapOf("image" to png(c), "x" to x, "y" to 0, "width" to 1, "height" to 1) }
        val path = call(IMAGE_EDITOR_CHANNEL, "mergeToFile", mapOf("images" to parts, "width" to 2, "height" to 1, "format" to 1)) as String
        val merged = BitmapFactory.decodeFile(path)
        assertEquals(listOf(Color.GREEN, Color.YELLOW), listOf(merged.getPixel(0, 0), merged.getPixel(1, 0)))
        // getCachePath answers the activity's cache directory.
        assertEquals(activity.cacheDir.path, call(IMAGE_EDITOR_CHANNEL, "getCachePath", emptyMap()))
    }

    @Test
    fun anUnreadableImageAndAnUnknownMethodAreAnswered() {
        // An unreadable source comes back as an error list: the message followed by two nulls.
        assertEquals(listOf("Decode bitmap error.", null, null), call(IMAGE_EDITOR_CHANNEL, "fileToMemory", mapOf("src" to "/no/such.png")))
        // A method the editor does not know answers "not implemented".
        assertEquals("not implemented", call(IMAGE_EDITOR_CHANNEL, "crop", emptyMap()))
        // registerFont with no arguments answers an error whose first element starts with the
        // NullPointerException class name.
        assertTrue((call(IMAGE_EDITOR_CHANNEL, "registerFont", emptyMap()) as List<*>)[0].toString().startsWith("java.lang.NullPointerException"))
    }

    @Test
    fun thePickerScalesAnImageKeepingItsExif() {
        val original = File(activity.cacheDir, "photo.jpg")
        // The source is 400x200, a 2:1 ratio.
        original.outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(original.path).apply { setAttribute(ExifInterface.TAG_MAKE, "Kai") }.saveAttributes()

        // A maximum width of 100 keeps the 2:1 ratio, giving 100x50, and writes a file with the
        // scaled_ prefix next to the source.
        val scaled = call(IMAGE_PICKER_CHANNEL, "resizeImage", mapOf("path" to original.path, "maxWidth" to 100.0, "quality" to 80)) as String
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(scaled, options)
        assertEquals(listOf(File(activity.cacheDir, "scaled_photo.jpg").path, 100, 50, "Kai"),
            listOf(scaled, options.outWidth, options.outHeight, ExifInterface(scaled).getAttribute(ExifInterface.TAG_MAKE)))
        // With no limits, the original path is returned unchanged.
        assertEquals(original.path, call(IMAGE_PICKER_CHANNEL, "resizeImage", mapOf("path" to original.path)))
    }

    @Test
    fun installedAppsAreListedByPrefix() {
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "org.example.notes"; versionName = "2.1" })
        // With system apps kept, only the prefix filter narrows the list, down to the installed
        // package.
        val apps = call(INSTALLED_APPS_CHANNEL, "getInstalledApps", mapOf("excludeSystemApps" to false, "packageNamePrefix" to "org.example")) as List<*>
        assertEquals(listOf("org.example.notes"), apps.map { (it as Map<*, *>)["package_name"] })
        assertEquals("2.1", (apps[0] as Map<*, *>)["version_name"])
    }
}
