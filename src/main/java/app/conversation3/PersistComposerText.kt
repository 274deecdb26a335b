/*
 * Immutable screen action carrying a conversation id and composer text, with value-based equality.
 */
package app.conversation3

internal data class PersistComposerText(val conversationId: String, val composerText: String) :
    com.bumptech.glide.ConversationScreenAction()
