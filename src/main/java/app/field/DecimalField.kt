/*
 * Declares a decimal conversation field that is validated entirely by the rules store's regex
 * check. That check receives the id, value, optional regex and the type name that sets it apart
 * from the date, number and regex fields.
 */
package app.field

import lc.ConfigurationStore

class DecimalField(
    override val id: String,
    val regex: String?,
) : ConversationField(FieldType.DECIMAL) {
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
        if (other !is DecimalField) return false

        if (id != other.id) return false
        if (regex != other.regex) return false

        return true
    }

    /**
     * A null regex adds 0, so fields that are equal, matching in id and regex, always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (regex?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Decimal(id=$id, regex=$regex)"
    }
}
