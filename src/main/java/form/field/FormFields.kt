package form.field

import zendesk.conversationkit.android.model.Field

/** An email field's state is a text field's. */
typealias EmailFieldState = TextFieldState

/*
 * The fields of a form message. [normalize] gives the answered form field for a state; the field
 * keeps the state that this answer shows (a null text becomes empty, a choice not offered goes).
 */
internal fun TextField(normalize: (Any?) -> Any?) =
    Text(normalize = { it.copy(text = (normalize(it) as Field.Text).text) })

internal fun EmailField(
    state: EmailFieldState,
    onStateChanged: (EmailFieldState) -> EmailFieldState,
    onTextChanged: (String) -> Unit,
    normalize: (Any?) -> Any?,
    onFieldFocusChanged: (Boolean) -> Unit
) = InputField(state, onStateChanged, onTextChanged, { it.copy(text = (normalize(it) as Field.Email).email) }, onFieldFocusChanged)

internal fun SelectField(
    state: SelectFieldState,
    onStateChanged: (SelectFieldState) -> SelectFieldState,
    onSelected: (List<SelectOption>) -> Unit,
    normalize: (Any?) -> Any?,
    onFieldFocusChanged: (Boolean) -> Unit,
    onCheckMarkPressed: () -> Unit
) = Select(state, onStateChanged, onSelected, {
    it.copy(selected = (normalize(it) as Field.Select).options.map { option -> SelectOption(option.name, option.label) })
}, onFieldFocusChanged, onCheckMarkPressed)

/* A copy with a state built by an untyped mapper. */
internal fun Text.copy(state: Any?) = copy(state = state as TextFieldState)
internal fun InputField.copy(state: Any?) = copy(state = state as TextFieldState)
internal fun Select.copy(state: Any?) = copy(state = state as SelectFieldState)

/** The callbacks a new field starts with; the form replaces them when it shows the field. */
internal object FieldDefaults {
    val emailOnStateChanged: (EmailFieldState) -> EmailFieldState = { it }
    val emailOnTextChanged: (String) -> Unit = {}
    val emailOnFocusChanged: (Boolean) -> Unit = {}
    val selectOnStateChanged: (SelectFieldState) -> SelectFieldState = { it }
    val selectOnSelected: (List<SelectOption>) -> Unit = {}
    val selectOnFocusChanged: (Boolean) -> Unit = {}
}

/** A select field's check mark before the form takes it over: it does nothing. */
internal object DefaultCheckMarkHandler : () -> Unit {
    override fun invoke() = Unit
}

/** The names the conversation's form update copies the form state with. */
internal fun ConversationFormState.copy(
    fieldRenderings: List<ConversationField>,
    onFormCompleted: (List<Any?>) -> Unit,
    onFormFocusChanged: (Boolean) -> Unit,
    onDisplayedFieldsChanged: (DisplayedFieldValue, String) -> Unit,
    displayedForm: Map<Int, String?>,
    formId: String
) = copy(
    fields = fieldRenderings, hint = formId, onResponse = onDisplayedFieldsChanged, onFieldFocusChanged = onFormFocusChanged,
    onFormCompleted = onFormCompleted, displayedForm = displayedForm
)

/** A form's answers, one per field, as a form response shows them. */
internal data class FieldResponses(val list: List<FieldResponse> = emptyList())

internal class FieldResponsesBuilder {
    var responses = FieldResponses()
}

internal class FieldResponsesState(builder: FieldResponsesBuilder) {
    val responses = builder.responses
}
