package ui.rendering

/** A view that shows a [T]: [render] applies an update to the current one and shows the result. */
interface ConversationScreenRenderer<T> {
    fun render(renderingUpdate: (T) -> T)
}
