package app.conversationslist

/** Where loading the conversations list stands. */
enum class ConversationsListState { IDLE, LOADING, SUCCESS, FAILED_CONVERSATIONS, FAILED_ENTRY_POINT }

/** Where creating a conversation from the list stands. */
enum class CreateConversationState { IDLE, LOADING, SUCCESS, FAILED }

/** What the list screen shows; its rows are conversations. */
sealed class UiResult {
    abstract class Conversation : UiResult()
}
