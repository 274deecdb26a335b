package io.flutter.plugin.editing

import android.graphics.Rect
import android.view.View
import android.view.autofill.AutofillManager
import android.view.inputmethod.InputMethodManager
import input.EditTarget
import textinput.EditingState
import textinput.EditorConfiguration

/**
 * The text input plugin of the engine's view [a]: who receives the input ([e]), the client's
 * configuration ([f]), the editable text ([h]), whether the input method must restart ([i]), the
 * client's last rectangle ([l]) and the framework's last editing state ([n]).
 */
class TextInputPlugin(@JvmField val a: View) {
    @JvmField val b: InputMethodManager = a.context.getSystemService(InputMethodManager::class.java)!!
    lateinit var e: EditTarget
    @JvmField var f: EditorConfiguration? = null
    @JvmField var h = ListenableEditingState(a, null)
    @JvmField var i = false
    @JvmField var j: Any? = null
    @JvmField var l: Rect? = null
    @JvmField var n: EditingState? = null
    @JvmField var o = false

    /** Tells the autofill service that the old client's view is left. */
    fun d() {
        if (f?.autofillInfo != null) a.context.getSystemService(AutofillManager::class.java)?.notifyViewExited(a)
    }

    /** Tells the autofill service of the new client's value. */
    fun e(configuration: EditorConfiguration) {
        if (configuration.autofillInfo != null) a.context.getSystemService(AutofillManager::class.java)?.notifyValueChanged(a)
    }
}
