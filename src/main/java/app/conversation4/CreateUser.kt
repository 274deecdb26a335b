/*
 * ConversationAction with an optional proactiveMessageId that defaults to null.
 */
package app.conversation4

internal data class CreateUser(val proactiveMessageId: Int? = null) :
    ConversationAction()
