package logging

import android.util.Log

/** Logging settings of the chat SDK. */
object LogTags {
    /** Lowest android.util.Log priority that the SDK writes. */
    val level = Log.WARN
}
