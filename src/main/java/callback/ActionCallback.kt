package callback

import android.content.SharedPreferences

/**
 * Callback merged over [kind], on the two captured values [first] and [second].
 * Kind 9 (the last branch) puts value [first] under key [second] into a [SharedPreferences.Editor].
 */
class ActionCallback(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        else -> {
            val editor = p1 as SharedPreferences.Editor
            val key = second as String
            // A null value removes the key, as a null put deletes the file in the file storage.
            // Other types are not stored: the storage reads back only these.
            when (val value = first) {
                null -> editor.remove(key)
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                is Long -> editor.putLong(key, value)
            }
            Unit
        }
    }
}
