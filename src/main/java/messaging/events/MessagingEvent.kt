package messaging.events

/** An event the messaging SDK reports to the host app. */
abstract class MessagingEvent
