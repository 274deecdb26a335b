package app.conversationslist

import app.conversation.kit.ConnectionStatus
import messaging.model.LoadState
import messaging.model.MessagingTheme

/**
 * Immutable snapshot that the rendering lambdas read through rendering.state. Every field has a
 * default, so an empty state can be built before any data loads.
 */
data class ConversationsListScreenState(
    val colorTheme: MessagingTheme? = null,
    val title: String = "",
    val description: String = "",
    val logoUrl: String = "",
    val isMultiConvoEnabled: Boolean = false,
    val canUserCreateMoreConversations: Boolean = false,
    val conversations: List<messaging.model.ConversationEntry> = emptyList(),
    val connectionStatus: ConnectionStatus? = null,
    val showDeniedPermission: Boolean = false,
    val createConversationState: CreateConversationState = CreateConversationState.IDLE,
    val conversationsListState: ConversationsListState = ConversationsListState.IDLE,
    val shouldLoadMore: Boolean = false,
    val currentPaginationOffset: Int = 0,
    val loadMoreStatus: LoadState = LoadState.NONE,
)
