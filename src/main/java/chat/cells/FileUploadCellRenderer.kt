/*
 * Adapts an ImageCellRendering for a file-upload message. invoke pairs a FileUploadStateUpdate,
 * which turns the colors, view, message and upload into cell state, with a
 * ConversationActionLambda2 that carries the message, click callback, uploader and upload. Each
 * call builds both objects anew from the constructor fields.
 */
package chat.cells

import app.conversation3.ConversationActionLambda2
import imagecell.ImageCellRendering
import imagecell.ImageCellView
import messaging.FileUploader
import messaging.model.ConversationMessage
import zendesk.conversationkit.android.model.MessageContent.FileUpload

/**
 * The colors stay nullable and are passed through unresolved, and FileUploadStateUpdate
 * substitutes the theme resources when they are null.
 */
internal class FileUploadCellRenderer(
    private val backgroundColor: Int?,
    private val view: ImageCellView,
    private val message: ConversationMessage,
    private val textColor: Int?,
    private val fileUpload: FileUpload,
    private val onClickFileUpload: Function1<*, *>,
    private val actions: FileUploader
) : (ImageCellRendering) -> ImageCellRendering {

    /**
     * State comes from FileUploadStateUpdate. The action receives the message, the click callback,
     * the uploader and the upload. Builder settings not set here are kept from the
     * input.
     */
    override fun invoke(imageCellRendering: ImageCellRendering): ImageCellRendering =
        imageCellRendering.builder()
            .withState(
                FileUploadStateUpdate(
                    backgroundColor,
                    view,
                    message,
                    textColor,
                    fileUpload
                )
            )
            .withAction(
                ConversationActionLambda2(
                    message,
                    onClickFileUpload,
                    actions,
                    fileUpload,
                    1
                )
            )
            .build()
}
