package conversation.cache

import app.field.ConversationField
import app.util.ConversationUtils

/**
 * Conversation Field repository
 *
 * @property conversationFieldService Conversation Field API service
 */
internal class ConversationFieldRepository(
    private val conversationFieldService: ConversationFieldService
) {
    /**
     * Fetches List of [ConversationField] from API service
     */
    suspend fun fetchFields(): ValidationResult =
        runCatching {
            // Any exception from the request or mapping becomes Error(FieldRetrievalFailed());
            // entries mapped to null are dropped.
            conversationFieldService.fetchCustomTicketFields()
                .mapNotNull(ConversationUtils::toConversationField)
                .run(::Success)
        }
            .getOrElse { Error(FieldRetrievalFailed()) }
}
