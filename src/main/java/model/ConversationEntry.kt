package model

/** The list rows under the name the sync layer imports. */
typealias ConversationEntry = messaging.model.ConversationEntry
