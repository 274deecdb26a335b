/*
 * Copies each callback, the form renderer and the form state from a ConversationFormConfigBuilder
 * into read-only properties when it is constructed.
 */
package app.conversation3

/**
 * Every value is read once here, so reassigning a builder property afterwards leaves an existing
 * config unchanged.
 */
internal class ConversationFormConfig(builder: ConversationFormConfigBuilder) {
    val onFormCompleted = builder.onFormCompleted
    val onFormCancelled = builder.onFormCancelled
    val onFormFocusChanged = builder.onFormFocusChanged
    val onFormDisplayed = builder.onFormDisplayed
    val onFieldChanged = builder.onFieldChanged
    val onFieldFocused = builder.onFieldFocused
    val onSubmitted = builder.onSubmitted
    val formRenderer = builder.formRenderer
    val onValidated = builder.onValidated
    val onFieldValueChanged = builder.onFieldValueChanged
    val onStarted = builder.onStarted
    val onError = builder.onError
    val onRetry = builder.onRetry
    val onDismiss = builder.onDismiss
    val onResult = builder.onResult
    val onAction = builder.onAction
    val onClose = builder.onClose
    val formState = builder.formState
}
