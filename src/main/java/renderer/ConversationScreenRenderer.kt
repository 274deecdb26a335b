package renderer

/** The list screen as its view model renders it. */
typealias ConversationScreenRenderer = ui.rendering.ConversationScreenRenderer<Any?>
