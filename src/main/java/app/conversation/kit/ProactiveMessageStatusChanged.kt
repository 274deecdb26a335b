/*
 * Event carrying a new ProactiveMessageStatus; sent by ConversationKitRepository.postEvent.
 */
package app.conversation.kit

internal data class ProactiveMessageStatusChanged(val status: ProactiveMessageStatus) :
    ConversationEvent()
