/*
 * Turns a fetched field description into a validator field chosen by its type text, passing the
 * id, pattern or option values each kind needs.
 */
package app.util

import app.field.CheckBoxField
import app.field.ConversationField
import app.field.DateField
import app.field.DecimalField
import app.field.MultiSelectField
import app.field.NumberField
import app.field.RegexField
import app.field.TaggerField
import app.field.TextAreaField
import app.field.TextField
import zendesk.messaging.android.internal.rest.model.ConversationFieldDto

/** Maps fetched field DTOs to the field types that validate host-app values. */
object ConversationUtils {
    /** Null for a field type that has no validator. */
    fun toConversationField(dto: ConversationFieldDto): ConversationField? {
        // The id is turned into text whatever its type is on the DTO.
        val id = dto.id.toString()
        val regex = dto.regexpForValidation
        // Only the option values are kept, and a field without options gives null, not an empty
        // list.
        val options = dto.customFieldOptions?.map { it.value }
        // Type texts must match exactly, so an unknown or differently cased type yields null
        // rather than failing.
        return when (dto.type) {
            "text" -> TextField(id)
            "textarea" -> TextAreaField(id)
            "checkbox" -> CheckBoxField(id)
            "date" -> DateField(id, regex)
            "integer" -> NumberField(id, regex)
            "decimal" -> DecimalField(id, regex)
            "regexp" -> RegexField(id, regex)
            "tagger" -> TaggerField(id, options)
            "multiselect" -> MultiSelectField(id, options)
            else -> null
        }
    }
}
