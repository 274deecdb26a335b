/*
 * Renders the rows of the message log through three adapter delegates, each matching items by
 * type, wrapping a fresh view in a bare holder and filling it on bind. MessageContainerDelegate
 * rebuilds a message's cell on every bind from its content and its side, so its callback fields
 * and messageLogState must be set before rows are bound. MessageLogDelegate serves the load-more
 * row or dividers, as its constructor kind picks, and QuickReplyDelegate turns a tapped option
 * back into a reply.
 */
package messagelog.ui

import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.conversation3.AppContextHolder
import app.conversation3.FieldResponsesMapper
import app.conversation3.FormStateUpdate
import app.conversation3.MessageLabelFormatter
import app.conversation3.TimeFormatters
import adapter.AdapterDelegate
import chat.cells.FileCellRenderer
import chat.cells.FileUploadCellRenderer
import chat.cells.ImageCellRenderer
import chat.cells.MessageActionType
import chat.cells.MessageLogState
import chat.cells.TextCellRenderingUpdate
import com.beldator.kai.R
import filecell.FileCellView
import form.field.DisplayedFieldValue
import form.field.FieldResponsesBuilder
import form.field.FieldResponsesState
import form.field.FormView
import imagecell.ImageCellView
import messaging.FileUploader
import messaging.model.ConversationMessage
import messaging.model.ImageLoadState
import messaging.model.MessageDirection
import messaging.model.MessageListItem
import messagelist.Divider
import messagelist.LoadMore
import messagelist.Text
import ui.carousel.CarouselCellView
import ui.carousel.CarouselItemState
import ui.carousel.CellAction
import zendesk.conversationkit.android.model.MessageAction
import zendesk.conversationkit.android.model.MessageContent
import zendesk.ui.android.conversation.textcell.TextCellView
import zendesk.ui.android.conversation.quickreply.QuickReplyView

/**
 * RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view; the
 * delegates keep no state in holders and reach the view through itemView.
 */
private fun holder(view: android.view.View) = object : RecyclerView.ViewHolder(view) {}

/** A message of the log, in the cell its content asks for; taps go to the callbacks. */
class MessageContainerDelegate : AdapterDelegate() {
    var onFailedMessageClicked: (ConversationMessage) -> Unit = {}
    /**
     * The default drops every URI until the host sets a real uploader.
     */
    var onUriClicked: FileUploader = FileUploader { _, _ -> }
    var onCarouselAction: (CellAction) -> Any? = {}
    var onFormCompleted: (List<Any?>, ConversationMessage) -> Unit = { _, _ -> }
    var onFormFocusChangedListener: (Boolean) -> Unit = {}
    var onFormDisplayedFieldsChanged: (DisplayedFieldValue, String) -> Unit = { _, _ -> }
    /**
     * Keyed by message id; an entry that is not a map counts as no shown values when a form is
     * bound.
     */
    var mapOfDisplayedForm: Map<Any?, Any?> = HashMap()
    /** The log's colours: the theme's outbound bubble and text colours among them. */
    var messageLogState: MessageLogState? = null

    override fun isForViewType(item: MessageListItem) = item is ConversationMessage

    /**
     * The row starts empty and fills the width; the bind adds the cell and, for outbound messages,
     * a status label.
     */
    override fun onCreateViewHolder(parent: ViewGroup) = holder(LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(item: MessageListItem, holder: RecyclerView.ViewHolder) {
        val message = item as ConversationMessage
        val row = holder.itemView as LinearLayout
        // Holders are recycled, so without this the cells of an earlier message would stay in the
        // row.
        row.removeAllViews()
        val context = row.context
        val cell = when (val content = message.message.content) {
            is MessageContent.Text -> TextCellView(context).apply {
                // Without a log state, the outbound colour falls back to the color resource.
                val outbound = messageLogState?.outboundMessageColor ?: ContextCompat.getColor(context, R.color.zma_color_message)
                // Link taps in the text reach onUriClicked tagged TEXT.
                render(TextCellRenderingUpdate(message, this, messageLogState?.outboundMessageTextColor, outbound, null, null, onFailedMessageClicked,
                    TextClickListener { onUriClicked.notify(it, MessageActionType.TEXT) }, onUriClicked))
            }
            is MessageContent.Image -> ImageCellView(context).apply {
                // Image cells use fixed black and white colours, not the log state's.
                render(ImageCellRenderer(content, this, message, this, Color.BLACK, Color.WHITE, null, null, onUriClicked))
            }
            is MessageContent.FileUpload -> if (content.mimeType.startsWith("image/")) ImageCellView(context).apply {
                render(FileUploadCellRenderer(null, this, message, null, content, onFailedMessageClicked, onUriClicked))
            } else FileCellView(context).apply { render(FileCellRenderer(null, this, message, null, content, onFailedMessageClicked, 1)) }
            is MessageContent.File -> FileCellView(context).apply {
                // Tapping a file hands its URL to onUriClicked tagged FILE.
                render(FileCellRenderer(null, this, message, null, content, { url: String -> onUriClicked.notify(url, MessageActionType.FILE) }, 0))
            }
            is MessageContent.FormResponse -> TextView(context).apply {
                // Shows each response of the submitted form on its own line, as plain text.
                text = FieldResponsesMapper(content.fields)(FieldResponsesState(FieldResponsesBuilder())).responses.list.joinToString("\n") { it.response }
            }
            // Its items side by side; a link button goes to onCarouselAction.
            is MessageContent.Carousel -> CarouselCellView(context).apply {
                render { state ->
                    state.copy(cellData = content.items.map { item ->
                        val links = item.actions.filterIsInstance<MessageAction.Link>().map { CellAction.Click(it.text, it.uri) { action -> onCarouselAction(action) } }
                        CarouselItemState(item.title, item.description, item.mediaUrl, links, item.mediaType)
                    })
                }
            }
            // A form to fill in; the values shown so far are kept by message id, and the colours are the form's own.
            is MessageContent.Form -> FormView(context).apply {
                @Suppress("UNCHECKED_CAST")
                val shown = mapOfDisplayedForm[message.message.id] as? Map<Int, String?> ?: emptyMap()
                render(FormStateUpdate(null, null, null, null, message.message.id, content.fields, shown, { onFormCompleted(it, message) },
                    onFormFocusChangedListener, onFormDisplayedFieldsChanged, false, true))
            }
        }
        val outbound = message.direction == MessageDirection.OUTBOUND
        // Outbound messages sit on the right (END), all others on the left.
        row.gravity = if (outbound) android.view.Gravity.END else android.view.Gravity.START
        row.addView(cell)
        // An outbound message tells how its sending goes: sending, tap to retry, or when it was sent.
        if (outbound) row.addView(TextView(context).apply {
            text = MessageLabelFormatter(AppContextHolder(context), TimeFormatters(context)).buildMessageLabel(message.message, message.direction, true).text
        })
    }
}

/** Kind 0: the load-more row at the top (a tap retries a failed load, [onRetryClicked]); kind 1: a divider. */
class MessageLogDelegate(private val kind: Int) : AdapterDelegate() {
    var onRetryClicked: () -> Unit = {}

    /**
     * Kind 0 takes load-more rows; every other kind takes dividers.
     */
    override fun isForViewType(item: MessageListItem) = if (kind == 0) item is LoadMore else item is Divider

    override fun onCreateViewHolder(parent: ViewGroup) = holder(TextView(parent.context))

    override fun onBindViewHolder(item: MessageListItem, holder: RecyclerView.ViewHolder) {
        val view = holder.itemView as TextView
        if (item is Divider) {
            view.text = item.text
            return
        }
        // Only a FAILED status is retryable; null and every other state show the loading text.
        val failed = (item as LoadMore).status == ImageLoadState.FAILED
        view.setText(if (failed) R.string.zuia_load_more_messages_failed_to_load else R.string.zuia_load_more_messages_loading)
        // The listener is set on each bind, so a recycled view gets the current status, and taps
        // on a loading row do nothing.
        view.setOnClickListener { if (failed) onRetryClicked() }
    }
}

/** The quick replies a message offers: tapping one sends it ([onOptionSelected]). */
class QuickReplyDelegate : AdapterDelegate() {
    var onOptionSelected: (MessageAction.Reply) -> Unit = {}

    override fun isForViewType(item: MessageListItem) = item is Text

    override fun onCreateViewHolder(parent: ViewGroup) = holder(QuickReplyView(parent.context))

    override fun onBindViewHolder(item: MessageListItem, holder: RecyclerView.ViewHolder) =
        (holder.itemView as QuickReplyView).render((item as Text).replies) { onOptionSelected(MessageAction.Reply(it.text, it.id)) }
}
