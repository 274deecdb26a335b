/*
 * Declares a number conversation field whose validity is decided by the rules store's regex check,
 * given the id, value, optional regex and type name. The check's result is returned as is.
 */
package app.field

import lc.ConfigurationStore

class NumberField(
    override val id: String,
    val regex: String?,
) : ConversationField(FieldType.NUMBER) {
    /**
     * Unlike the checkbox and option fields, no type test on the value happens here, and
     * validateWithRegex receives the value as given.
     */
    override fun validate(value: Any, rules: ConfigurationStore): String? {
        val fieldData = FieldData(
            id = id,
            value = value,
            regex = regex,
            type = type.name,
        )
        return rules.validateWithRegex(fieldData)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NumberField) return false

        if (id != other.id) return false
        if (regex != other.regex) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (regex?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Number(id=$id, regex=$regex)"
    }
}
