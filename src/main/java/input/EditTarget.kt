package input

import io.flutter.plugin.editing.i_2

/** The receiver of the text input: its kind and its id (the client's or the platform view's). */
class EditTarget(@JvmField val type: i_2, @JvmField val id: Int)
