package app.conversation3

import app.datastore.ConversationKitUpload
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull

internal suspend fun ConversationScreenController.sendUploadFiles(files: List<ConversationKitUpload>) {
    // Waits until the screen state knows which conversation the files belong to.
    val conversationId = viewModel.screenState.mapNotNull { it.conversationId }.first()
    // first() takes only the first non-null id, so later id changes don't redirect this batch.
    viewModel.dispatch(UploadFiles(files, conversationId))
}
