package chat.cells

import app.model.MessageStatus
import messaging.FileUploader
import messaging.model.ConversationMessage
import zendesk.conversationkit.android.model.MessageContent.FileUpload

/**
 * A tap on an uploading image: a failed upload is retried with [onRetry], a sent one opened through
 * [uploader]. (Case 1 of app.conversation3.ConversationActionLambda2, which is not in the build yet.)
 */
internal class UploadClickAction(
    private val message: ConversationMessage,
    private val onRetry: Function1<*, *>,
    private val uploader: FileUploader,
    private val upload: FileUpload
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (message.status) {
            MessageStatus.FAILED -> (onRetry as (ConversationMessage) -> Any?)(message)
            MessageStatus.SENT -> uploader.notify(upload.uri, MessageActionType.IMAGE)
            MessageStatus.PENDING -> {}
        }
    }
}
