/*
 * A store effect that carries on processing: beside the optional new state, events and extra
 * actions, it requires a following action.
 */
package app.conversation4

import app.conversation.kit.ConversationEvent

data class Continues(
        override val newAccessLevel: StoreState? = null,
        override val events: List<ConversationEvent> = emptyList(),
        override val supplementaryActions: List<StoreAction> = emptyList(),
        val followingAction: StoreAction) : StoreEffect()
