/*
 * Maps a conversation message's content, group position and direction to what a message cell
 * needs: action button items, a bubble background drawable or BubbleShape, and an action-type
 * notification sent to a FileUploader. The type strings that buildMessageActions writes are the
 * same strings notifyActionType matches, so a link or web-view item's type can later be turned
 * back into a MessageActionType. The methods keep no state, and @JvmStatic lets Java call them as
 * static methods.
 */
package chat.cells

import android.content.Context
import com.beldator.kai.R
import messaging.model.ConversationMessage
import messaging.model.MessageDirection
import messaging.model.MessageGroupPosition
import zendesk.conversationkit.android.model.MessageAction
import zendesk.conversationkit.android.model.MessageContent
import app.model.MessageActionItem
import messaging.FileUploader

object CellUtils {
    /**
     * Only Text and Image content carry actions here. Any other content type yields null rather
     * than an empty list, so callers must treat null apart from having no actions.
     */
    @JvmStatic
    fun getActions(content: ConversationMessage, context: Context): ArrayList<MessageActionItem>? {
        return when (content.message.content) {
            is MessageContent.Text -> buildMessageActions(context, content.message.content.actions)
            is MessageContent.Image -> buildMessageActions(context, content.message.content.actions)
            else -> null
        }
    }

    /**
     * Picks a drawable from eight pairs: four group positions times two directions. For example,
     * GROUP_MIDDLE with OUTBOUND gives the outbound middle shape.
     */
    @JvmStatic
    fun getShapeDrawable(groupPosition: MessageGroupPosition, direction: MessageDirection): Int {
        // Branches are tried in order, and a pair that matches none of them falls back to the
        // inbound single shape, as in getBubbleShape.
        return when {
            groupPosition == MessageGroupPosition.STANDALONE && direction == MessageDirection.INBOUND ->
                R.drawable.zuia_message_cell_inbound_shape_single

            groupPosition == MessageGroupPosition.GROUP_TOP && direction == MessageDirection.INBOUND ->
                R.drawable.zuia_message_cell_inbound_shape_top

            groupPosition == MessageGroupPosition.GROUP_MIDDLE && direction == MessageDirection.INBOUND ->
                R.drawable.zuia_message_cell_inbound_shape_middle

            groupPosition == MessageGroupPosition.GROUP_BOTTOM && direction == MessageDirection.INBOUND ->
                R.drawable.zuia_message_cell_inbound_shape_bottom

            groupPosition == MessageGroupPosition.STANDALONE && direction == MessageDirection.OUTBOUND ->
                R.drawable.zuia_message_cell_outbound_shape_single

            groupPosition == MessageGroupPosition.GROUP_TOP && direction == MessageDirection.OUTBOUND ->
                R.drawable.zuia_message_cell_outbound_shape_top

            groupPosition == MessageGroupPosition.GROUP_MIDDLE && direction == MessageDirection.OUTBOUND ->
                R.drawable.zuia_message_cell_outbound_shape_middle

            groupPosition == MessageGroupPosition.GROUP_BOTTOM && direction == MessageDirection.OUTBOUND ->
                R.drawable.zuia_message_cell_outbound_shape_bottom

            else -> R.drawable.zuia_message_cell_inbound_shape_single
        }
    }

    /**
     * Uses the same table as getShapeDrawable but returns a BubbleShape value, so the two must be
     * kept in step when a case is added.
     */
    @JvmStatic
    fun getBubbleShape(groupPosition: MessageGroupPosition, direction: MessageDirection): BubbleShape {
        return when {
            groupPosition == MessageGroupPosition.STANDALONE && direction == MessageDirection.INBOUND ->
                BubbleShape.INBOUND_SINGLE

            groupPosition == MessageGroupPosition.GROUP_TOP && direction == MessageDirection.INBOUND ->
                BubbleShape.INBOUND_TOP

            groupPosition == MessageGroupPosition.GROUP_MIDDLE && direction == MessageDirection.INBOUND ->
                BubbleShape.INBOUND_MIDDLE

            groupPosition == MessageGroupPosition.GROUP_BOTTOM && direction == MessageDirection.INBOUND ->
                BubbleShape.INBOUND_BOTTOM

            groupPosition == MessageGroupPosition.STANDALONE && direction == MessageDirection.OUTBOUND ->
                BubbleShape.OUTBOUND_SINGLE

            groupPosition == MessageGroupPosition.GROUP_TOP && direction == MessageDirection.OUTBOUND ->
                BubbleShape.OUTBOUND_TOP

            groupPosition == MessageGroupPosition.GROUP_MIDDLE && direction == MessageDirection.OUTBOUND ->
                BubbleShape.OUTBOUND_MIDDLE

            groupPosition == MessageGroupPosition.GROUP_BOTTOM && direction == MessageDirection.OUTBOUND ->
                BubbleShape.OUTBOUND_BOTTOM

            else -> BubbleShape.INBOUND_SINGLE
        }
    }

    /**
     * Turns a type string into a MessageActionType and passes it to the uploader with the id.
     * Matching is exact and case-sensitive, and a string that matches none of the six cases is
     * ignored, so nothing is notified.
     */
    @JvmStatic
    fun notifyActionType(value: String, fileUploader: FileUploader, id: String) {
        when (value) {
            "TEXT" -> {
                fileUploader.notify(id, MessageActionType.TEXT)
            }

            "FILE" -> {
                fileUploader.notify(id, MessageActionType.FILE)
            }

            "CAROUSEL" -> {
                fileUploader.notify(id, MessageActionType.CAROUSEL)
            }

            "IMAGE" -> {
                fileUploader.notify(id, MessageActionType.IMAGE)
            }

            "LINK_MESSAGE_ACTION" -> {
                fileUploader.notify(id, MessageActionType.LINK_MESSAGE_ACTION)
            }

            "WEBVIEW_MESSAGE_ACTION" -> {
                fileUploader.notify(id, MessageActionType.WEBVIEW_MESSAGE_ACTION)
            }
        }
    }

    /**
     * A null action list gives null, while an empty list gives an empty ArrayList. For example,
     * Reply, Link and WebView in that order yield two items, with the link first.
     */
    @JvmStatic
    fun buildMessageActions(
        context: Context,
        actions: List<MessageAction>?
    ): ArrayList<MessageActionItem>? {
        // Reply actions are not shown as items and are skipped.
        return actions?.mapNotNull { messageAction ->
            when (messageAction) {
                is MessageAction.Reply -> null
                is MessageAction.Link -> {
                    // Link items carry text and uri and get the type string that notifyActionType
                    // recognises.
                    MessageActionItem(messageAction.text, messageAction.uri, type = "LINK_MESSAGE_ACTION")
                }
                is MessageAction.WebView -> {
                    // Web-view items also keep the fallback, passed as the third argument.
                    MessageActionItem(
                        messageAction.text,
                        messageAction.uri,
                        messageAction.fallback,
                        type = "WEBVIEW_MESSAGE_ACTION"
                    )
                }
                else -> {
                    // Any other action kind still produces an item, showing the localized
                    // not-supported label with no uri, so it is kept rather than dropped like a
                    // reply.
                    MessageActionItem(context.getString(R.string.zuia_option_not_supported), null, null)
                }
            }
        }?.let { ArrayList(it) }
    }
}
