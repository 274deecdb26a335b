/*
 * Keeps the last ButtonRendering and reapplies its text, enabled state and colours on each render.
 */
package zendesk.ui.android.common.button

import android.content.Context
import android.widget.Button
import button.ButtonRendering
import ui.rendering.ConversationScreenRenderer

/** A button that shows a [ButtonRendering]; it is disabled while busy. */
class ButtonView(context: Context) : Button(context), ConversationScreenRenderer<ButtonRendering> {
    var rendering = ButtonRendering()
        private set

    init {
        // The listener reads the field at click time, so it calls the current rendering's
        // callback.
        setOnClickListener { rendering.onButtonClicked() }
    }

    override fun render(renderingUpdate: (ButtonRendering) -> ButtonRendering) {
        rendering = renderingUpdate(rendering)
        val state = rendering.state
        text = state.text
        isEnabled = !state.isLoading
        // A null colour leaves the one set earlier in place.
        state.textColor?.let(::setTextColor)
        state.backgroundColor?.let(::setBackgroundColor)
    }
}
