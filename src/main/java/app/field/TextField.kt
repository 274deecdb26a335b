/*
 * Declares a single-line text conversation field whose validation goes to the rules store's text
 * check with the id, value and type name. Equality depends on the id alone.
 */
package app.field

import lc.ConfigurationStore

class TextField(
    override val id: String,
) : ConversationField(FieldType.TEXT) {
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
        if (other !is TextField) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Text(id=$id)"
    }
}
