/*
 * Declares a checkbox conversation field that accepts only Boolean values. It returns null when
 * the value is valid and an error message naming the field otherwise, and instances with the same
 * id are equal.
 */
package app.field

import lc.ConfigurationStore

class CheckBoxField(
    override val id: String,
) : ConversationField(FieldType.CHECKBOX) {

    override fun validate(value: Any, rules: ConfigurationStore): String? {
        val fieldData = FieldData(
            id,
            value,
            type = type.name,
        )

        // The rules store is not consulted here: true and false both pass, while a String such as
        // "true" fails.
        return when (fieldData.value) {
            is Boolean -> null
            else -> "The value provided for the Conversation Field: $id is not correct. Expected value of type ${Boolean::class.simpleName} for a field of type ${type.name}."
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckBoxField) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "CheckBox(id=$id)"
    }
}
