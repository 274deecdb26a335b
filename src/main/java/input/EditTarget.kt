package input

import io.flutter.plugin.editing.EditTargetType

/** The receiver of the text input: its kind and its id (the client's or the platform view's). */
class EditTarget(@JvmField val type: EditTargetType, @JvmField val id: Int)
