package app.conversation.kit

/** The outcome of a store operation: a success with its value, or a failure with its cause. */
sealed class ConversationResult

/** The store's results are typed under this name too. */
typealias OperationResult = ConversationResult

data class ConversationSuccess(val value: Any?) : ConversationResult()

data class ConversationFailure(val cause: Throwable) : ConversationResult()

/** The errors that the store reports on its own. */
sealed class ConversationError(message: String) : Throwable(message) {
    /** No handler gave a result. */
    object Default : ConversationError("The action ended without a result")
}
