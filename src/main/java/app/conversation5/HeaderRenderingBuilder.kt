package app.conversation5

/** The values a [HeaderRendering] is made from: the back callback and the header's state. */
class HeaderRenderingBuilder {
    var content: () -> Any? = {}
    var state = ConversationHeaderState("", null, null, null, null, null)
}
