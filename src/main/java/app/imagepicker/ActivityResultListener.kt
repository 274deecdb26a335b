package app.imagepicker

import android.content.Intent

/** Gets the results of the activities that the host activity started; true when it handled one. */
interface ActivityResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}

/** A listener of the host activity's new intents. */
interface NewIntentListener

/** Gets the answers to the permission requests of the host activity; true when it handled one. */
interface RequestPermissionsResultListener {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean
}
