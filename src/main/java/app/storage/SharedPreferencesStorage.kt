/*
 * Stores conversation values in a private SharedPreferences file named by the namespace. Writes
 * and removals let a callback change an editor, then commit it with apply(), which writes to disk
 * asynchronously. Reads map the requested class to a typed getter.
 */
package app.storage

import android.content.Context
import androidx.core.content.edit
import callback.ActionCallback
import logging.LogTags
import serial.ConversationStorage

class SharedPreferencesStorage(
    context: Context,
    namespace: String
) : ConversationStorage {

    private val preferences = context.getSharedPreferences(namespace, Context.MODE_PRIVATE)

    override fun put(key: String, value: Any?, type: Class<*>) {
        val action = ActionCallback(9, value, key)
        val editor = preferences.edit()
        // The callback only edits; nothing is saved until apply() below.
        action.invoke(editor)
        editor.apply()
    }

    override fun <T> get(type: Class<T>, key: String): T? {
        if (!preferences.contains(key)) {
            // Only the log level is read; no message is written.
            LogTags.level
            return null
        }

        var dataType: Any? = null
        try {
            // Only String and the primitive int, boolean, float and long classes match; any other
            // class, boxed Integer included, leaves dataType null.
            when (type) {
                String::class.java -> {
                    dataType = preferences.getString(key, null)
                }

                Int::class.javaPrimitiveType -> {
                    dataType = preferences.getInt(key, 0)
                }

                Boolean::class.javaPrimitiveType -> {
                    dataType = preferences.getBoolean(key, false)
                }

                Float::class.javaPrimitiveType -> {
                    dataType = preferences.getFloat(key, 0f)
                }

                Long::class.javaPrimitiveType -> {
                    dataType = preferences.getLong(key, 0L)
                }
            }
        } catch (ce: ClassCastException) {
            // A stored value of a different type makes the getter throw, so null is returned.
            LogTags.level
        }

        @Suppress("UNCHECKED_CAST")
        return dataType as? T
    }

    override fun remove(key: String) {
        // Kind 0 removes the key from this editor.
        val action = PreferenceKeyLambda(key, 0)
        val editor = preferences.edit()
        action.invoke(editor)
        editor.apply()
    }

    override fun clear() = preferences.edit { clear() }
}
