/*
 * Declares a drop-down conversation field that accepts a single String only when it exactly equals
 * one of its options. It returns null when the value is valid and an error message listing the
 * options otherwise, and equality and hashing use the id and the options.
 */
package app.field

import lc.ConfigurationStore

class TaggerField(
    override val id: String,
    val options: List<String>?,
) : ConversationField(FieldType.DROP_DOWN) {

    override fun validate(value: Any, rules: ConfigurationStore): String? {
        val fieldData = FieldData(
            id,
            value,
            options = options,
            type = type.name,
        )
        return when (value) {
            is String -> {
                // The != true test also rejects when options is null, since the safe call then
                // gives null. No trimming or splitting occurs, so " a" or "a,b" fails even with
                // options [a, b].
                if (fieldData.options
                        ?.contains(value) != true
                ) {
                    "The value provided for the Conversation Field: $id is not correct. " +
                            "Available options are: ${fieldData.options?.joinToString(separator = ", ")} " +
                            "for a field of type ${type.name}"
                } else {
                    null
                }
            }
            else -> "The value provided for the Conversation Field: $id is not correct. " +
                    "Expected value of type ${String::class.simpleName} " +
                    "for a field of type ${type.name}."
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaggerField) return false

        if (id != other.id) return false
        if (options != other.options) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (options?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Tagger(id=$id, options=$options)"
    }
}
