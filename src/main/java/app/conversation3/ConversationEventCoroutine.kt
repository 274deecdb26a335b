package app.conversation3

/**
 * Observes the conversation events of this view model.
 */
suspend fun ConversationScreenViewModel.ConversationEventCoroutine() {
    // Suspends for as long as observeConversationEvents does.
    observeConversationEvents()
}
