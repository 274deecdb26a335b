package app.conversation5

/** Builds a [HeaderRendering]: the header's state and what its content (back) button does. */
class HeaderRenderingBuilder {
    var content: () -> Any? = {}
    var state = ConversationHeaderState("", null, null, null, null, null)
}

