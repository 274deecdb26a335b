package textinput

/** A text input client's configuration; [autofillInfo] is its autofill part, when it has one. */
class EditorConfiguration(@JvmField val autofillInfo: Autofill?) {
    /** The autofill part: the saved editing state. */
    class Autofill(@JvmField val editState: EditingState?)
}
