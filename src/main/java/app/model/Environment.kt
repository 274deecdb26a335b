package app.model

/** The visit type: a first visit, or a later one. */
enum class Environment { NEW, REPEAT }

/** Where a message stands in being sent. */
enum class MessageStatus { PENDING, SENT, FAILED }
