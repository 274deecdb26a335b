package form.field

/** A field of an in-chat form: a [Text], an email [InputField] or a [Select]. */
sealed class ConversationField(open val state: FieldState)

/** A field's state; [borderColor] is the field's own border colour, null when the form's colours apply. */
sealed interface FieldState {
    val borderColor: Int?
}

/** A text field's state: its [text], [label], and [minLength] (1 or more makes it required) to [maxLength] characters. */
data class TextFieldState(
    val text: String? = null,
    val label: String? = null,
    val minLength: Int = 0,
    val maxLength: Int? = null,
    val placeholder: String? = null,
    val focusedBorderColor: Int? = null,
    override val borderColor: Int? = null
) : FieldState

/** A select field's state: its options and the selected ones. */
data class SelectFieldState(
    val options: List<SelectOption> = emptyList(),
    val selected: List<SelectOption> = emptyList(),
    val label: String? = null,
    val placeholder: String? = null,
    val focusedBorderColor: Int? = null,
    override val borderColor: Int? = null
) : FieldState

data class SelectOption(val id: String, val label: String)

/** An email field; it is refused unless its text is an email address. */
internal data class InputField(
    override val state: TextFieldState = TextFieldState(),
    val onStateChanged: (TextFieldState) -> TextFieldState = { it },
    val onTextChanged: (String) -> Unit = {},
    val normalize: (TextFieldState) -> TextFieldState,
    val onFieldFocusChanged: (hasFocus: Boolean) -> Unit = {}
) : ConversationField(normalize(state))

/** The value a form field shows, at [fieldIndex]: reported as it changes, and kept to fill the form in again. */
data class DisplayedFieldValue(val fieldIndex: Int, val value: String?)

/** The form's colours, and whether it is being sent. */
data class FormFieldState(
    val focusedBorderColor: Int? = null,
    val borderColor: Int? = null,
    val isLoading: Boolean = false,
    val actionColor: Int? = null,
    val actionTextColor: Int? = null
)

/**
 * What an in-chat form shows and calls: its fields, its id ([hint]), its colours, the values shown
 * before ([displayedForm]), and callbacks for a shown value, focus, the values and the completed form.
 */
data class ConversationFormState(
    val fields: List<ConversationField> = emptyList(),
    val hint: String = "",
    val onResponse: (DisplayedFieldValue, String) -> Unit = { _, _ -> },
    val state: FormFieldState = FormFieldState(),
    val onFieldFocusChanged: (Boolean) -> Unit = {},
    val onValuesChanged: (Map<Int, Any?>) -> Unit = {},
    val onFormCompleted: (List<Any?>) -> Unit = {},
    val displayedForm: Map<Int, String?> = emptyMap()
)

/**
 * Called when a field's state changes (kind 0 text, 1 email, 2 select): stores its normalized state
 * through [setValue] and reports the value it shows.
 */
internal class StateChangeHandler<S : FieldState>(
    private val setValue: ValueUpdater,
    private val field: ConversationField,
    private val onResponse: (DisplayedFieldValue, String) -> Unit,
    private val index: Int,
    private val hint: String,
    private val kind: Int
) : (S) -> S {
    override fun invoke(state: S): S {
        val normalized = when (kind) {
            0 -> (field as Text).normalize(state as TextFieldState)
            1 -> (field as InputField).normalize(state as TextFieldState)
            else -> (field as Select).normalize(state as SelectFieldState)
        }
        setValue(normalized)
        val shown = if (normalized is SelectFieldState) normalized.selected.firstOrNull()?.id else (normalized as TextFieldState).text
        onResponse(DisplayedFieldValue(index, shown), hint)
        return state
    }
}

/** The values a [FormConfig] is made from. */
internal class FormConfigBuilder {
    var config = FieldResponseState("", "")
}
