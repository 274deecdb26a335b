package textinput

/** The framework's editing state: the text and its composing region (an empty or negative one is none). */
class EditingState(@JvmField val text: String, @JvmField val regionStart: Int, @JvmField val regionEnd: Int)
