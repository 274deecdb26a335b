package io.flutter.plugin.editing

import android.text.SpannableStringBuilder
import android.view.View
import textinput.EditingState

/** The editable text of the view's input connection, seeded with [initial]; it keeps the listeners of its changes. */
class f_2(view: View, initial: EditingState?) : SpannableStringBuilder() {
    private val listeners = ArrayList<j_2>()

    init {
        initial?.let { f(it) }
    }

    /** Takes the framework's text. */
    fun f(state: EditingState) {
        replace(0, length, state.text)
    }

    fun a(listener: j_2) {
        listeners.add(listener)
    }

    fun e(listener: j_2) {
        listeners.remove(listener)
    }
}
