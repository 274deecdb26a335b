package app.conversation.kit

/** The settings that the kit was built with. */
data class ConversationKitSettings(val integrationId: String)
