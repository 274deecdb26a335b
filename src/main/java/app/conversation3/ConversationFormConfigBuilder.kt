/*
 * Collects untyped callbacks and a form state as mutable nullable properties, all null until set.
 * Nothing here checks their types, so each value's kind rests on the code that builds a
 * ConversationFormConfig from them.
 */
package app.conversation3

/** The callbacks and state a [ConversationFormConfig] is made from. */
internal class ConversationFormConfigBuilder {
    var onFormCompleted: Any? = null
    var onFormCancelled: Any? = null
    var onFormFocusChanged: Any? = null
    var onFormDisplayed: Any? = null
    var onFieldChanged: Any? = null
    var onFieldFocused: Any? = null
    var onSubmitted: Any? = null
    var formRenderer: Any? = null
    var onValidated: Any? = null
    var onFieldValueChanged: Any? = null
    var onStarted: Any? = null
    var onError: Any? = null
    var onRetry: Any? = null
    var onDismiss: Any? = null
    var onResult: Any? = null
    var onAction: Any? = null
    var onClose: Any? = null
    var formState: Any? = null
}
