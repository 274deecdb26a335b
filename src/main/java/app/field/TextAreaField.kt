/*
 * Declares a multi-line text conversation field that passes its id, value and type name, without
 * regex or options, to the rules store's text check and returns that result. Equality and hashing
 * use only the id.
 */
package app.field

import lc.ConfigurationStore

class TextAreaField(
    override val id: String,
) : ConversationField(FieldType.MULTI_LINE) {
    override fun validate(value: Any, rules: ConfigurationStore): String? {
        val fieldData = FieldData(
            id = id,
            value = value,
            type = type.name,
        )
        return rules.validateText(fieldData)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextAreaField) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "TextArea(id=$id)"
    }
}
