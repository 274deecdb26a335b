package io.flutter.plugin.editing

import android.text.SpannableStringBuilder
import android.view.View
import textinput.EditingState

/** The editable text of the view's input connection, seeded with [initial]; it keeps the listeners of its changes. */
class ListenableEditingState(view: View, initial: EditingState?) : SpannableStringBuilder() {
    private val listeners = ArrayList<TextInputPlugin>()

    init {
        initial?.let { f(it) }
    }

    /** Takes the framework's text. */
    fun f(state: EditingState) {
        replace(0, length, state.text)
    }

    fun a(listener: TextInputPlugin) {
        listeners.add(listener)
    }

    fun e(listener: TextInputPlugin) {
        listeners.remove(listener)
    }
}
