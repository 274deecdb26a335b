/*
 * Builds the ConversationFormState for one form from its field definitions, bounds, flags and
 * callbacks. A FormFieldStateUpdate carrying the value and length bounds and the required and
 * visible flags is applied to the field state of a default form state. One rendering is then added
 * per text, email or select field, and the completion, focus and displayed-field callbacks are
 * attached along with the displayed form and the form id.
 */
package app.conversation3

import app.model.FieldDefinition
import form.field.DisplayedFieldValue
import form.field.ConversationFormState
import form.field.DefaultCheckMarkHandler
import form.field.EmailField
import form.field.EmailFieldState
import form.field.FieldDefaults
import form.field.SelectField
import form.field.SelectFieldState
import form.field.TextField
import form.field.copy
import messagelog.ui.FormFieldStateUpdate
import zendesk.conversationkit.android.model.Field

/**
 * All inputs are kept as properties and read again on each invocation. The nullable bounds are
 * passed to FormFieldStateUpdate exactly as given.
 */
internal class FormStateUpdate(
    val minValue: Int?,
    val maxValue: Int?,
    val minLength: Int?,
    val maxLength: Int?,
    val formId: String,
    val fields: List<FieldDefinition>,
    val displayedForm: Map<Int, String?>,
    val onFormCompleted: (List<Any?>) -> Unit,
    val onFormFocusChanged: (Boolean) -> Unit,
    val onDisplayedFieldsChanged: (DisplayedFieldValue, String) -> Unit,
    val isRequired: Boolean,
    val isVisible: Boolean,
) : (ConversationFormState) -> ConversationFormState {

    override fun invoke(it: ConversationFormState): ConversationFormState {
        // Starts from a fresh state; the incoming one is not used.
        val initial = ConversationFormState()
        // Only the nested field state of the fresh form state is transformed, and copy puts the
        // result back. Every other part keeps its default until the next step.
        val state =
            initial.copy(
                state =
                    FormFieldStateUpdate(
                        minValue,
                        maxValue,
                        minLength,
                        maxLength,
                        isRequired,
                        isVisible,
                    )(initial.state),
            )
        // This second copy builds on the updated state rather than on initial, so the bounds and
        // flags from the previous step are kept alongside the renderings and callbacks.
        return state.copy(
            fieldRenderings =
                fields.mapNotNull {
                    // Each supported field gets one FieldStateMapper as its normalizer and a
                    // second one applied to the rendering's initial state, each with its own
                    // integer argument. Fields of other types map to null and are dropped. For
                    // example, fields [Text, Email, other, Select] give three renderings in the
                    // order Text, Email, Select.
                    return@mapNotNull when (it) {
                        is Field.Text ->
                            TextField(normalize = FieldStateMapper(it, 0))
                                .let { field ->
                                    field.copy(
                                        state = FieldStateMapper(it, 1)(field.state),
                                    )
                                }
                        is Field.Email ->
                            EmailField(
                                EmailFieldState(),
                                FieldDefaults.emailOnStateChanged,
                                FieldDefaults.emailOnTextChanged,
                                FieldStateMapper(it, 2),
                                FieldDefaults.emailOnFocusChanged,
                            ).let { field ->
                                field.copy(
                                    state = FieldStateMapper(it, 3)(field.state),
                                )
                            }
                        is Field.Select ->
                            SelectField(
                                SelectFieldState(),
                                FieldDefaults.selectOnStateChanged,
                                FieldDefaults.selectOnSelected,
                                FieldStateMapper(it, 4),
                                FieldDefaults.selectOnFocusChanged,
                                DefaultCheckMarkHandler,
                            ).let { field ->
                                field.copy(
                                    state = FieldStateMapper(it, 5)(field.state),
                                )
                            }
                        else -> null
                    }
                }.toList(),
            onFormCompleted = onFormCompleted,
            onFormFocusChanged = onFormFocusChanged,
            onDisplayedFieldsChanged = onDisplayedFieldsChanged,
            displayedForm = displayedForm,
            formId = formId,
        )
    }
}
