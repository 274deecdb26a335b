/*
 * Routes user send actions from the observer's flow to the view model, tagging each with
 * conversationId: SendText becomes sendMessage with its payload, text and metadata, SendImage
 * becomes sendImage with its file path, and every other action is ignored.
 */
package app.conversation3

/**
 * Collects the process lifecycle observer's flow for the conversation with [conversationId].
 */
suspend fun ConversationLifecycleCoordinator.SendMessageCoroutine(conversationId: String) {
    processLifecycleObserver.stateFlow.collect { action ->
        when (action) {
            is ConversationUserAction.SendText -> {

                conversationScreenViewModel.sendMessage(
                    payload = action.payload,
                    textMessage = action.text,
                    metadata = action.metadata,
                    conversationId = conversationId
                )
            }
            is ConversationUserAction.SendImage -> {

                conversationScreenViewModel.sendImage(
                    imageFilePath = action.imageFilePath,
                    conversationId = conversationId
                )
            }
            else -> Unit
        }
    }
}
