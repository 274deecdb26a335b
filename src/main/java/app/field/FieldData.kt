/*
 * Carries one field's id, submitted value, optional regex and options, and type name as a single
 * argument for the rules store or a field's own checks. Equality and hashing cover all five
 * properties.
 */
package app.field

class FieldData(
    val id: String,
    val value: Any,
    val regex: String? = null,
    val options: List<String>? = null,
    val type: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FieldData) return false

        if (id != other.id) return false
        if (value != other.value) return false
        if (regex != other.regex) return false
        // The options list compares element by element in order, so [a, b] and [b, a] make
        // different FieldData.
        if (options != other.options) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + (regex?.hashCode() ?: 0)
        result = 31 * result + (options?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "FieldData(id=$id, value=$value, regex=$regex, options=$options, type=$type)"
    }
}
