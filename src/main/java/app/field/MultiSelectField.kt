/*
 * Declares a multi-select conversation field that accepts a comma-separated String whose entries
 * all appear among its configured options. It returns null on success and an error message
 * otherwise, and equality and hashing use the id and the options.
 */
package app.field

import lc.ConfigurationStore

class MultiSelectField(
    override val id: String,
    val options: List<String>?,
) : ConversationField(FieldType.MULTI_SELECT) {

    override fun validate(value: Any, rules: ConfigurationStore): String? {
        val fieldData = FieldData(
            id,
            value,
            options = options,
            type = type.name,
        )
        return when (value) {
            is String -> {
                fieldData.options
                    ?.let {
                        // Each entry is trimmed and duplicates collapse, so with options [a, b]
                        // the value "a, b,a" becomes {a, b} and passes, while "a,c" fails.
                        // Matching is case-sensitive, and an empty string yields one empty entry.
                        if (it.containsAll(value.split(",").map { it.trim() }.toSet())) {
                            // Because let is inline, this returns from validate itself and not
                            // just from the let block, which skips the error message below.
                            return null
                        }
                    }
                // Missing options or any unknown entry is reported as an error
                "The value provided for the Conversation Field: $id is not correct. Available options are: ${fieldData.options?.joinToString(separator = ", ")} for a field of type ${type.name}"
            }
            else -> "The value provided for the Conversation Field: $id is not correct. " +
                    "Expected value of type ${String::class.simpleName} for a field of type ${type.name}."
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiSelectField) return false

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
        return "MultiSelect(id=$id, options=$options)"
    }
}
