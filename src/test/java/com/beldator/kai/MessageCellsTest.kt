/*
 * Renders the chat cells in a Robolectric activity and checks their text, colors and where their
 * clicks go. Renderers receive shared lambdas or the uploader, which append to clicked or opened,
 * so each test asserts the exact order those lists collected. The last test lays out a message log
 * of 50 rows of 100 px and resizes it to check how its scroll offset follows size and input focus.
 */
package com.beldator.kai

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.MessageStatus
import chat.cells.FileCellRenderer
import chat.cells.FileUploadCellRenderer
import chat.cells.ImageCellRenderer
import chat.cells.MessageActionType
import chat.cells.MessageTextUpdate
import chat.cells.TextCellRendering
import chat.cells.TextCellRenderingUpdate
import chat.cells.TypingIndicatorCellView
import chat.cells.TypingIndicatorRendering
import chat.cells.TypingIndicatorStateUpdate
import filecell.FileCellView
import imagecell.ImageCellView
import java.time.LocalDateTime
import messagelog.ui.TextClickListener
import messaging.FileUploader
import messaging.model.ConversationMessage
import messaging.model.MessageDirection
import messaging.model.MessageDirection.INBOUND
import messaging.model.MessageDirection.OUTBOUND
import messaging.model.MessageGroupPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zendesk.conversationkit.android.model.Author
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageAction
import zendesk.conversationkit.android.model.MessageContent
import zendesk.messaging.android.internal.conversationscreen.messagelog.MessageLogView
import zendesk.ui.android.conversation.textcell.TextCellView

/** The message cells, their links and action buttons, and the message log's scrolling. */
@RunWith(RobolectricTestRunner::class)
class MessageCellsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Collects uri and action type pairs from the uploader, which the image cell and action
     * buttons use to open content.
     */
    private val opened = mutableListOf<Pair<String, MessageActionType>>()
    private val uploader = FileUploader { uri, type -> opened += uri to type }
    /**
     * Collects what the message-click, file-click and text-click callbacks receive, in the order
     * they fire.
     */
    private val clicked = mutableListOf<Any?>()

    /**
     * Every message shares id m1 and standalone grouping; only content, direction and status vary.
     */
    private fun message(content: MessageContent, direction: MessageDirection, status: MessageStatus = MessageStatus.SENT) =
        ConversationMessage(Message("m1", Author(), status, null, LocalDateTime.now(), content), direction, MessageGroupPosition.STANDALONE)

    private fun textCell(message: ConversationMessage) = TextCellView(activity).apply {
        // The message lambda and the link listener both append to clicked, so their results
        // interleave in firing order.
        render(TextCellRenderingUpdate(message, this, null, Color.BLUE, Color.BLUE, Color.GRAY, { m: ConversationMessage -> clicked += m }, TextClickListener { clicked += it }, uploader))
    }

    @Test
    fun textCellsShowTheirMessageAndHandTheirClicksOn() {
        val inbound = message(MessageContent.Text("see https://example.com"), INBOUND)
        val cell = textCell(inbound)
        assertEquals("see https://example.com", cell.textView.text.toString())
        assertEquals(activity.getColor(R.color.zma_color_message_inbound_text), cell.textView.currentTextColor)
        // A plain click on the text adds the message; clicking the one span over the whole
        // 23-character text then adds the link text.
        cell.textView.performClick()
        (cell.textView.text as Spanned).getSpans(0, 23, ClickableSpan::class.java).single().onClick(cell.textView)
        assertEquals(listOf(inbound, "https://example.com"), clicked)

        // Outbound text is white, while a failed outbound message switches to the danger color.
        assertEquals(Color.WHITE, textCell(message(MessageContent.Text("hi"), OUTBOUND)).textView.currentTextColor)
        val failed = textCell(message(MessageContent.Text("hi"), OUTBOUND, MessageStatus.FAILED))
        assertEquals(activity.getColor(R.color.zma_color_on_danger), failed.textView.currentTextColor)

        // Re-rendering through MessageTextUpdate is expected to replace the text with the
        // cannot-be-displayed string.
        failed.render { MessageTextUpdate(failed, null, inbound, 1)(it) as TextCellRendering }
        assertEquals(activity.getString(R.string.zma_conversation_message_label_cant_be_displayed), failed.textView.text.toString())
    }

    @Test
    fun fileImageAndTypingCellsRenderAndHandTheirTapsOn() {
        val file = MessageContent.File("https://h/doc.pdf", "application/pdf", 2048)
        val fileCell = FileCellView(activity).apply {
            // The name shown is the part after the URL's last slash, and a click hands the URL to
            // the lambda.
            render(FileCellRenderer(null, this, message(file, INBOUND), null, file, { url: String -> clicked += url }, 0))
        }
        assertEquals("doc.pdf", fileCell.nameView.text.toString())
        fileCell.performClick()

        val failedUpload = message(MessageContent.FileUpload("file:///a.txt", "a.txt", 10, "text/plain"), OUTBOUND, MessageStatus.FAILED)
        val uploadCell = FileCellView(activity).apply {
            // For a failed upload the lambda receives the message rather than a URL, and the name
            // is drawn in the danger color.
            render(FileCellRenderer(null, this, failedUpload, null, failedUpload.message.content, { m: ConversationMessage -> clicked += m }, 1))
        }
        assertEquals(activity.getColor(R.color.zma_color_on_danger), uploadCell.nameView.currentTextColor)
        uploadCell.performClick()
        // The file click came first and the failed upload second, hence this order.
        assertEquals(listOf("https://h/doc.pdf", failedUpload), clicked)

        val image = message(MessageContent.Image(null, "https://h/cat.png", null, "image/png", 100), INBOUND)
        val imageCell = ImageCellView(activity).apply {
            render(ImageCellRenderer(image.message.content as MessageContent.Image, this, image, this, Color.BLACK, Color.WHITE, null, null, uploader))
        }
        // Tapping the image hands its URL to the uploader with the IMAGE type.
        imageCell.imageView.performClick()
        assertEquals(listOf("https://h/cat.png" to MessageActionType.IMAGE), opened)

        val pending = message(MessageContent.FileUpload("file:///b.png", "b.png", 10, "image/png"), OUTBOUND, MessageStatus.PENDING)
        val uploading = ImageCellView(activity).apply {
            // A pending upload shows a visible progress bar and the file name as its label.
            render(FileUploadCellRenderer(null, this, pending, null, pending.message.content as MessageContent.FileUpload, { _: ConversationMessage -> }, uploader))
        }
        assertEquals(View.VISIBLE, uploading.progressBar.visibility)
        assertEquals("b.png", uploading.labelView.text.toString())

        // The update is expected to give the indicator the inbound message background color.
        val typing = TypingIndicatorCellView(activity).apply { render { TypingIndicatorStateUpdate(this, 1)(it) as TypingIndicatorRendering } }
        assertEquals(activity.getColor(R.color.zma_color_message_inbound_background), typing.rendering.state.backgroundColor)
    }

    @Test
    fun linkAndWebViewButtonsHandTheirUriAndSourceOn() {
        val actions = listOf(MessageAction.Link("Docs", "https://d"), MessageAction.WebView("Form", "https://w", "https://f"), MessageAction.Reply("Yes", "yes"))
        val cell = textCell(message(MessageContent.Text("Pick one", actions), INBOUND))
        // Clicking children 1 and 2 must open the Link uri and then the WebView's first uri, in
        // that order.
        assertEquals(3, cell.childCount)
        cell.getChildAt(1).performClick()
        cell.getChildAt(2).performClick()
        assertEquals(listOf("https://d" to MessageActionType.LINK_MESSAGE_ACTION, "https://w" to MessageActionType.WEBVIEW_MESSAGE_ACTION), opened)
    }

    @Test
    fun messageLogKeepsItsPlaceUnlessTheInputHasFocus() {
        val input = EditText(activity).apply { id = R.id.zuia_field_input }
        val other = EditText(activity)
        val log = MessageLogView(activity)
        log.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // 50 rows of 100 px make the list 5000 px tall.
            override fun getItemCount() = 50
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(activity).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
        }
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(other)
            addView(log, LinearLayout.LayoutParams(-1, 300))
        })
        // Runs pending layout on the main looper so the log has its 300 px height before any
        // resize.
        shadowOf(Looper.getMainLooper()).idle()
        // Lays the log out again at a new height from the same top edge.
        fun resizeTo(height: Int) = log.layout(log.left, log.top, log.right, log.top + height)

        // Shrinking from 300 to 200 with no input focus scrolls the list by the 100 px difference.
        resizeTo(200)
        assertEquals(100, log.recyclerView.computeVerticalScrollOffset())
        input.requestFocus()
        assertTrue(log.inputHasFocus)
        // With the input focused, shrinking another 100 px leaves the offset unchanged at 100.
        resizeTo(100)
        assertEquals(100, log.recyclerView.computeVerticalScrollOffset())
        // Moving focus to another field clears inputHasFocus once the looper has run.
        other.requestFocus()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(log.inputHasFocus)
        // Laid out again at its 300 px, the list is 5000 - 300 - 100 px from its end.
        assertEquals(4600, log.scrollOffset.get())
    }
}
