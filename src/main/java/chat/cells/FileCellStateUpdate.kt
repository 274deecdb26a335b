/*
 * Builds a file cell's next state from a message's content. When invoked with the current state,
 * it picks the file name and size by kind, then copies the state with them, the given colours and
 * the bubble shape for the message's place in its group.
 */
package chat.cells

import android.net.Uri
import android.view.ViewGroup
import filecell.FileCellState
import messaging.model.ConversationMessage
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.MessageContent.File
import zendesk.conversationkit.android.model.MessageContent.FileUpload
import zendesk.conversationkit.android.model.MessageContent.Image

/** Sets a file cell's name, size, colours and bubble from a file (kind 0), an upload (1) or an image (2). */
internal class FileCellStateUpdate(
    private val content: MessageContent,
    private val textColor: Int,
    private val message: ConversationMessage,
    parent: ViewGroup,
    private val backgroundColor: Int,
    private val kind: Int
) : (FileCellState) -> FileCellState {
    override fun invoke(state: FileCellState): FileCellState {
        // Any kind other than 0 or 1 is read as an image, and the content must be of the type its
        // kind names, or the cast throws.
        val (name, size) = when (kind) {
            // The name is the URL's last path segment, for example report.pdf for a path ending in
            // /docs/report.pdf, or empty when the URL has no path.
            0 -> (content as File).let { Uri.parse(it.mediaUrl).lastPathSegment.orEmpty() to it.mediaSize }
            1 -> (content as FileUpload).let { it.name to it.size }
            else -> (content as Image).let { Uri.parse(it.mediaUrl).lastPathSegment.orEmpty() to it.mediaSize }
        }
        return state.copy(
            fileName = name,
            fileSize = size,
            textColor = textColor,
            backgroundColor = backgroundColor,
            backgroundShape = CellUtils.getShapeDrawable(message.position, message.direction)
        )
    }
}
