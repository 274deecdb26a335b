/*
 * Declares a date conversation field that hands its id, raw value, optional regex and type name to
 * the rules store's regex check and returns that result unchanged.
 */
package app.field

import lc.ConfigurationStore

class DateField(
    override val id: String,
    val regex: String?,
) : ConversationField(FieldType.DATE) {
    override fun validate(value: Any, rules: ConfigurationStore): String? {
        val fieldData = FieldData(
            id = id,
            value = value,
            regex = regex,
            type = type.name,
        )
        return rules.validateWithRegex(fieldData)
    }

    /**
     * Equality needs both id and regex to match, so two date fields with one id but different
     * patterns stay distinct.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateField) return false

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
        return "Date(id=$id, regex=$regex)"
    }
}
