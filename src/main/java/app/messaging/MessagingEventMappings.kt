package app.messaging

/** The mappings of messaging events that the DI graph provides. */
interface MessagingEventMappings
