package app.conversation4

/**
 * Unlike Ends, followingAction has no default, so it must always be supplied.
 */
data class Continues(
        override val newAccessLevel: ConversationStatus? = null,
        override val events: List<Conversation2> = emptyList(),
        override val supplementaryActions: List<ConversationParticipant> = emptyList(),
        val followingAction: ConversationAction2) : ConversationListState(events, supplementaryActions)
