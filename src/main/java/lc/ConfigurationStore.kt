package lc

import app.field.FieldData
import app.field.FieldType

/** The value rules of conversation fields; each check returns null when the value passes, else the error. */
class ConfigurationStore {
    /**
     * The value must be of the field type's kind (whole number, number or text) and match the regex,
     * if one is set.
     */
    fun validateWithRegex(fieldData: FieldData): String? {
        val value = fieldData.value
        val expected = when (fieldData.type) {
            FieldType.NUMBER.name -> Long::class.simpleName.takeUnless { value is Int || value is Long }
            FieldType.DECIMAL.name -> Double::class.simpleName.takeUnless { value is Number }
            else -> String::class.simpleName.takeUnless { value is String }
        }
        return when {
            expected != null -> typeError(fieldData, expected)
            fieldData.regex != null && !Regex(fieldData.regex).matches(value.toString()) ->
                "The value provided for the Conversation Field: ${fieldData.id} does not match the format expected for a field of type ${fieldData.type}."
            else -> null
        }
    }

    fun validateText(fieldData: FieldData): String? =
        if (fieldData.value is String) null else typeError(fieldData, String::class.simpleName)

    private fun typeError(fieldData: FieldData, expected: String?) =
        "The value provided for the Conversation Field: ${fieldData.id} is not correct. Expected value of type $expected for a field of type ${fieldData.type}."
}
