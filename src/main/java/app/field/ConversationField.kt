package app.field

import lc.ConfigurationStore

/** A conversation field the host app may fill; [validate] returns null for a valid value, else the error. */
abstract class ConversationField(val type: FieldType) {
    abstract val id: String

    abstract fun validate(value: Any, rules: ConfigurationStore): String?
}
