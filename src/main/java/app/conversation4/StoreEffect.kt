package app.conversation4

import app.conversation.kit.ConversationEvent

/**
 * A reducer effect: the store's new state (null keeps it), the events to deliver and the actions to
 * run beside it.
 */
abstract class StoreEffect {
    abstract val newAccessLevel: StoreState?
    abstract val events: List<ConversationEvent>
    abstract val supplementaryActions: List<StoreAction>
}
