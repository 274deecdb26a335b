package settings

/** What the conversations list shows of the messaging settings, and whether more conversations are allowed. */
data class MessagingSettings(
    val title: String,
    val description: String,
    val logoUrl: String,
    val isMultiConvoEnabled: Boolean,
    val canUserCreateMoreConversations: Boolean,
)
