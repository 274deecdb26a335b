package messaging

import android.content.Context
import android.content.Intent

/** Picks files to send with the system's picker. */
class AttachmentIntents(val context: Context) {
    companion object {
        fun createIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
            .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    }
}

/** A URI listener that does nothing. */
object NoOpUriListener {
    val INSTANCE = FileUploader { _, _ -> }
}
