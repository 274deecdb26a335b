package handlers

import app.model.MessageStatus
import messaging.model.ConversationMessage
import zendesk.conversationkit.android.model.MessageContent.File
import zendesk.conversationkit.android.model.MessageContent.Image

/** A tap on a file cell: kind 8 opens a file's URL, 9 retries a failed upload, 10 opens an image's URL. */
class CellClickAction(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (kind) {
            8 -> (first as (String) -> Any?)((second as File).mediaUrl)
            9 -> if ((first as ConversationMessage).status == MessageStatus.FAILED) (second as (ConversationMessage) -> Any?)(first)
            else -> (first as (String) -> Any?)((second as Image).mediaUrl)
        }
    }
}
