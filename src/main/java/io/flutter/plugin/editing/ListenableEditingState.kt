package io.flutter.plugin.editing

import android.text.SpannableStringBuilder
import android.view.View
import textinput.EditingState

/** The editable text of the view's input connection, seeded with [initial]; it keeps the listeners of its changes. */
class ListenableEditingState(view: View, initial: EditingState?) : SpannableStringBuilder() {
    private val listeners = ArrayList<TextInputPlugin>()

    init {
        initial?.let { setEditingState(it) }
    }

    /** Takes the framework's text. */
    fun setEditingState(state: EditingState) {
        replace(0, length, state.text)
    }

    fun addListener(listener: TextInputPlugin) {
        listeners.add(listener)
    }

    fun removeListener(listener: TextInputPlugin) {
        listeners.remove(listener)
    }
}
