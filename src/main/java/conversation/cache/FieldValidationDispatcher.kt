/*
 * Runs validation on the given field values and reports any failures through the supplied event
 * callback. It then saves the remaining values through the conversation kit's metadata service.
 * Saving still happens when errors exist.
 */
package conversation.cache

import app.conversation.kit.ConversationKit
import messaging.events.FieldValidationEvent

internal class FieldValidationDispatcher(
    private val conversationFieldValidator: ConversationFieldValidator,
    private val conversationKit: ConversationKit,
    private val dispatchEvent: suspend (FieldValidationEvent) -> Unit
) {
    suspend fun validate(fieldsToValidate: Map<String, Any>) {
        conversationFieldValidator.validateFields(fieldsToValidate).also { errors ->
            if (errors.isNotEmpty()) {
                dispatchEvent(FieldValidationEvent(errors))
            }

            // Fields that failed validation are left out of what gets stored
            conversationKit.getConversationMetadataService().saveMessages(
                fieldsToValidate.toMutableMap().apply {
                    // A retrieval error has no id, so it removes nothing; for example, a fetch
                    // failure still saves every supplied value.
                    errors.forEach { error ->
                        if (error is FieldValidationFailed) remove(error.id)
                    }
                }
            )
        }
    }
}
