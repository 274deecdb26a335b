/*
 * Converts form fields between model definitions and UI field states, with the direction and field
 * type chosen by an integer kind. Even kinds copy user input from a state back into the field:
 * text (0), email (2), and the selected options of a select field (4). Odd kinds build a fresh UI
 * state from the field: text (1), email (3), and select for every other value. Each branch casts
 * its argument and the field, so a mismatched kind throws.
 */
package app.conversation3

import app.model.FieldDefinition
import app.model.label
import app.model.placeholder
import form.field.EmailFieldState
import form.field.SelectFieldState
import form.field.SelectOption
import form.field.TextFieldState
import zendesk.conversationkit.android.model.Field

class FieldStateMapper(
    private val field: FieldDefinition,
    private val kind: Int
) : Function1<Any?, Any?> {

    override fun invoke(p: Any?): Any? {
        val empty = ""
        return when (kind) {
            0 -> {
                // A null text in the state is stored as an empty string.
                val p = p as TextFieldState
                (field as Field.Text).copy(text = p.text ?: "")
            }
            1 -> {
                p as TextFieldState
                val field = field as Field.Text
                // A negative minimum size is raised to 0, so -1 becomes 0; the maximum size is
                // copied unchanged.
                TextFieldState()
                    .copy(
                        minLength = field.minSize.coerceAtLeast(0)
                    ).copy(
                        maxLength = field.maxSize
                    ).copy(
                        label = field.label()
                    ).copy(
                        placeholder = field.placeholder()
                    ).copy(
                        text = field.text
                    )
            }
            2 -> {
                val p = p as EmailFieldState
                (field as Field.Email).copy(email = p.text ?: empty)
            }
            3 -> {
                p as EmailFieldState
                EmailFieldState()
                    .copy(
                        placeholder = field.placeholder()
                    ).copy(
                        label = field.label()
                    ).copy(
                        text = (field as Field.Email).email
                    )
            }
            4 -> {
                val p = p as SelectFieldState
                // Each option's name is compared with the ids of the selected entries; an empty
                // selection leaves no options.
                val select = field as Field.Select
                // Keep only the options whose value is currently selected
                select.copy(
                    options = select.options
                        .filter { it.name in p.selected.map { opt -> opt.id } }
                )
            }
            else -> {
                p as SelectFieldState
                val state = SelectFieldState()
                    .copy(
                        placeholder = field.placeholder()
                    ).copy(
                        label = field.label()
                    )
                val select = field as Field.Select
                // Every field option becomes a SelectOption, and the field's current selection is
                // mapped the same way into selected.
                state.copy(
                    options = select.options.map {
                        SelectOption(it.name, it.label)
                    }
                ).copy(
                    selected = select.select.map {
                        SelectOption(it.name, it.label)
                    }
                )
            }
        }
    }
}
