package button

/** A button's text, whether it is busy, and its colours. */
data class ButtonState(
    val text: String = "",
    val isLoading: Boolean = false,
    val backgroundColor: Int? = null,
    val textColor: Int? = null,
    val loadingColor: Int? = null
)

/** What a button shows and what a click on it does. */
class ButtonRendering(builder: Builder = Builder()) {
    val state = builder.state
    val onButtonClicked = builder.onButtonClicked

    fun toBuilder() = Builder().also {
        it.state = state
        it.onButtonClicked = onButtonClicked
    }

    class Builder {
        var state = ButtonState()
        var onButtonClicked: () -> Unit = {}

        fun state(update: (ButtonState) -> ButtonState) = apply { state = update(state) }

        fun onButtonClicked(onClick: () -> Unit) = apply { onButtonClicked = onClick }
    }
}
