/*
 * A store effect that ends an operation with a result. When no result is given, it defaults to a
 * ConversationFailure carrying ConversationError.Default, alongside the optional new state, events
 * and supplementary actions.
 */
package app.conversation4

import app.conversation.kit.ConversationError
import app.conversation.kit.ConversationEvent
import app.conversation.kit.ConversationFailure
import app.conversation.kit.OperationResult

data class Ends(
        override val newAccessLevel: StoreState? = null,
        override val events: List<ConversationEvent> = emptyList(),
        override val supplementaryActions: List<StoreAction> = emptyList(),
        val result: OperationResult = ConversationFailure(ConversationError.Default)
) : StoreEffect()
