package app.conversation.kit

import app.model.EventData

/**
 * Event carrying an activity in a conversation that the realtime client reported: typing started
 * or stopped, or the conversation read.
 */
internal data class ActivityEventReceived(val activityEvent: EventData) : ConversationEvent()
