package app.conversation4

/** Does the work of an action for [ConversationManager.dispatch] and gives its result. */
fun interface SuspendActionHandler {
    suspend fun handleSuspend(action: StoreAction): StoreResult
}
