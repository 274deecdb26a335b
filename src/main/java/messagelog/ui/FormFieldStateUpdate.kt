package messagelog.ui

import form.field.FormFieldState

/**
 * Sets a form's colours (field borders, focused and not, and the send button's colour and text
 * colour) and whether it is being sent. The last flag is one the form state does not keep.
 */
class FormFieldStateUpdate(
    private val focusedBorderColor: Int?,
    private val borderColor: Int?,
    private val actionColor: Int?,
    private val actionTextColor: Int?,
    private val isLoading: Boolean,
    @Suppress("UNUSED_PARAMETER") isVisible: Boolean
) : (FormFieldState) -> FormFieldState {
    override fun invoke(state: FormFieldState) =
        state.copy(focusedBorderColor = focusedBorderColor, borderColor = borderColor, isLoading = isLoading, actionColor = actionColor, actionTextColor = actionTextColor)
}
