/*
 * Keeps a thread-safe set of the conversation screens on show, which screens can be added and
 * removed from on any thread; a conversation counts as visible while any screen with its id is in
 * the set, and adding an equal screen twice stores it once.
 */
package messaging

import java.util.concurrent.CopyOnWriteArraySet

/** The conversation screen showing conversation [conversationId]. */
data class ConversationScreen(val conversationId: String)

/** Which conversation screens are on show. */
class VisibleScreenTracker {
    private val screens = CopyOnWriteArraySet<ConversationScreen>()

    fun addConversation(screen: ConversationScreen) = screens.add(screen)

    fun removeConversation(screen: ConversationScreen) = screens.remove(screen)

    fun onScreenVisible(conversationId: String) = addConversation(ConversationScreen(conversationId))

    fun isConversationVisible(conversationId: String) = screens.any { it.conversationId == conversationId }
}
