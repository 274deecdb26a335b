/*
 * Describes the log's rendering as a fixed snapshot made from a mutable builder. The rendering
 * copies each builder field when it is built, and toBuilder copies them back so that a caller can
 * change some fields and build a new rendering. Every callback defaults to a no-op, so a rendering
 * built without setting one does nothing when it fires.
 */
package chat.cells

import form.field.DisplayedFieldValue
import messaging.FileUploader
import messaging.model.ConversationMessage
import ui.carousel.CellAction
import zendesk.conversationkit.android.model.MessageAction

class MessageLogRenderingBuilder {
    var onCarouselAction: (CellAction) -> Any? = {}
    var onReplyActionSelected: (MessageAction.Reply) -> Unit = {}
    var onFormCompleted: (List<Any?>, ConversationMessage) -> Unit = { _, _ -> }
    var onFormFocusChangedListener: (Boolean) -> Unit = {}
    var onFormDisplayedFieldsChanged: (DisplayedFieldValue, String) -> Unit = { _, _ -> }
    var onFailedMessageClicked: (ConversationMessage) -> Unit = {}
    var uriHandler = FileUploader { _, _ -> }
    /**
     * The default state is an empty message list with both flags false, an empty map and null in
     * each remaining slot.
     */
    var messageLogState = MessageLogState(emptyList<Any>(), false, emptyMap<Any, Any>(), false, null, null, null, null, null, null, null, null)
    var onLoadMoreListener: (Boolean) -> Unit = {}
    var onRetryLoadMoreClickedListener: () -> Unit = {}
}

/** What the message log shows ([messageLogState]) and what its cells, top and retry call. */
class MessageLogRendering(builder: MessageLogRenderingBuilder = MessageLogRenderingBuilder()) {
    /**
     * Each value is read from the builder once, here, so later changes to that builder do not
     * reach this rendering.
     */
    val onCarouselAction = builder.onCarouselAction
    val onReplyActionSelected = builder.onReplyActionSelected
    val onFormCompleted = builder.onFormCompleted
    val onFormFocusChangedListener = builder.onFormFocusChangedListener
    val onFormDisplayedFieldsChanged = builder.onFormDisplayedFieldsChanged
    val onFailedMessageClicked = builder.onFailedMessageClicked
    val uriHandler = builder.uriHandler
    val messageLogState = builder.messageLogState
    val onLoadMoreListener = builder.onLoadMoreListener
    val onRetryLoadMoreClickedListener = builder.onRetryLoadMoreClickedListener

    /**
     * Building a rendering from this builder unchanged gives the same callbacks and state as this
     * one.
     */
    fun toBuilder() = MessageLogRenderingBuilder().also {
        it.onCarouselAction = onCarouselAction
        it.onReplyActionSelected = onReplyActionSelected
        it.onFormCompleted = onFormCompleted
        it.onFormFocusChangedListener = onFormFocusChangedListener
        it.onFormDisplayedFieldsChanged = onFormDisplayedFieldsChanged
        it.onFailedMessageClicked = onFailedMessageClicked
        it.uriHandler = uriHandler
        it.messageLogState = messageLogState
        it.onLoadMoreListener = onLoadMoreListener
        it.onRetryLoadMoreClickedListener = onRetryLoadMoreClickedListener
    }
}
