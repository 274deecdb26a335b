/*
 * Declares a pattern-based conversation field that forwards its id, value, optional regex and type
 * name to the rules store's regex check and returns that result. Equality and hashing use the id
 * and the regex.
 */
package app.field

import lc.ConfigurationStore

class RegexField(
    override val id: String,
    val regex: String?,
) : ConversationField(FieldType.REGEXP) {
    override fun validate(value: Any, rules: ConfigurationStore): String? {
        val fieldData = FieldData(
            id = id,
            value = value,
            regex = regex,
            type = type.name,
        )
        // A null regex is still forwarded, and what the store does with it is decided there.
        return rules.validateWithRegex(fieldData)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegexField) return false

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
        return "Regex(id=$id, regex=$regex)"
    }
}
