package vg

import android.app.Activity
import android.content.Intent
import app.imagepicker.ActivityResultListener
import app.imagepicker.ImageResizer
import app.imagepicker.LoaderResult
import app.imagepicker.MethodCall
import app.imagepicker.RequestPermissionsResultListener
import j9.PickedFileCache

/**
 * The image picker's delegate: picks an image from the gallery through the activity and answers
 * with its path, scaled to the call's limits by [resizer]. The gallery asks for no permission.
 */
class ImagePickerDelegate(private val activity: Activity, val resizer: ImageResizer, private val cache: PickedFileCache) : ActivityResultListener, RequestPermissionsResultListener {
    private var pending: Pair<MethodCall, LoaderResult>? = null

    fun pickImage(call: MethodCall, result: LoaderResult) {
        if (pending != null) return result.onResult(null, "already_active", "Image picker is already active")
        pending = call to result
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK)
    }

    /** Answers the pending call with the picked image's path, or null when the pick was cancelled. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_PICK) return false
        val (call, result) = pending ?: return true
        pending = null
        val uri = data?.data
        result.onResult(if (resultCode != Activity.RESULT_OK || uri == null) null
            else resizer.resizeImage(cache.copy(uri), call.argument("maxWidth"), call.argument("maxHeight"), call.argument("quality") ?: 100))
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) = false

    companion object {
        const val REQUEST_PICK = 2342
    }
}
