/*
 * Rebuilds a text cell rendering for a message. It derives the state through TextCellStateUpdate
 * and replaces the cell-click, text-click and action-button handlers with wrappers bound to this
 * message, the given listeners and the uploader. Every other builder property is copied unchanged
 * from the current rendering by toBuilder.
 */
package chat.cells

import callback.ActionCallback
import app.dispatch2.CellTextClickHandler
import messagelog.ui.TextClickListener
import messaging.FileUploader
import messaging.model.ConversationMessage
import zendesk.ui.android.conversation.textcell.TextCellView

class TextCellRenderingUpdate(
    private val message: ConversationMessage,
    private val cellView: TextCellView,
    private val textColor: Int?,
    private val maxLines: Int,
    private val actionColor: Int?,
    private val disabledActionColor: Int?,
    private val onCellClicked: Function1<*, *>,
    private val onCellTextClicked: TextClickListener,
    private val fileUploader: FileUploader
) : Function1<TextCellRendering, TextCellRendering> {
    override fun invoke(current: TextCellRendering): TextCellRendering =
        current.toBuilder().apply {
            // The state must be rebuilt from the current state, not created new, so any fields
            // this update does not touch keep their values.
            val tscu = TextCellStateUpdate(message, cellView, textColor, maxLines, actionColor, disabledActionColor)
            state = tscu(state)

            // The builder has properties of the same names, so the outer ones are referenced explicitly.
            val cellClickEvent = ActionCallback(6, this@TextCellRenderingUpdate.onCellClicked, message)
            onCellClicked = cellClickEvent

            val cellTextClickEvent = CellTextClickHandler(4, this@TextCellRenderingUpdate.onCellTextClicked)
            onCellTextClicked = cellTextClickEvent

            val actionButtonClickEvent = LinkClickHandler(fileUploader, 1)
            onActionButtonClicked = actionButtonClickEvent
        }.build()
}
