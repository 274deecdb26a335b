package j9

import android.app.Activity
import android.net.Uri
import java.io.File

/** Copies a picked document into the activity's cache folder, so that it can be read by its path. */
class PickedFileCache(private val activity: Activity, @Suppress("UNUSED_PARAMETER") kind: Int) {
    fun copy(uri: Uri): String {
        val file = File(activity.cacheDir, "image_picker_" + (uri.lastPathSegment ?: "image").substringAfterLast('/'))
        activity.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }
}
