package app.conversation4

import app.conversation.kit.ConversationError
import app.conversation.kit.ConversationFailure
import app.conversation.kit.OperationResult

/**
 * Every field has a default, so a bare Ends() reports a ConversationFailure with the default error
 * and no events.
 */
data class Ends(
        override val newAccessLevel: ConversationStatus? = null,
        override val events: List<Conversation2> = emptyList(),
        override val supplementaryActions: List<ConversationParticipant> = emptyList(),
        val result: OperationResult = ConversationFailure(ConversationError.Default)
) : ConversationListState(events, supplementaryActions)
