/*
 * Builds the label shown under a message: its text, a status icon and whether it is the last
 * message from its source. The icon follows the delivery status alone. The text depends on
 * direction, status and whether the message arrived within a minute of the provided current time.
 * Outbound messages get sending, retry, relative or absolute "sent" strings. Inbound messages get
 * a form error, "just now" or the bare formatted time. Strings come from the context held by
 * labelProvider, and times come from timestampFormatter's time-only format.
 */
package app.conversation3

import com.beldator.kai.R
import common.Pipelines
import java.time.LocalDateTime
import messaging.model.MessageDirection
import messaging.model.MessageListItem
import messaging.model.MessageStatusIcon
import app.model.MessageStatus
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.Message

class MessageLabelFormatter(
    val labelProvider: AppContextHolder,
    val timestampFormatter: TimeFormatters
) {

    /**
     * The current time comes from this provider, so age checks are measured against it rather than
     * read from the clock directly.
     */
    val currentTimeProvider: () -> LocalDateTime = { DefaultValueSupplier.TimeSupplierA() as LocalDateTime }

    /**
     * Method for creating, returning a [MessageListItem.Label] for a given message.
     * @param message instance to get details from.
     * @return a new instance of [MessageListItem.Label] representing a label in a list.
     */
    fun buildMessageLabel(
        message: Message,
        messageDirection: MessageDirection,
        isLastMessageFromSource: Boolean
    ): MessageListItem.Label {
        val messageDate = message.received
        val currentDate = currentTimeProvider()

        val differenceInMillis =
            Pipelines.toEpochMillis(currentDate) - Pipelines.toEpochMillis(messageDate)

        // For example, a message received 45 s ago gives 45000, which is within 60000, so it
        // counts as just now. One received 61 s ago gives 61000 and shows an absolute time. A
        // received time later than now gives a negative difference, which also counts as just now.
        val isJustNow = differenceInMillis <= 60000L

        // The when is exhaustive over the three statuses, so adding a status requires a new branch
        // here.
        val messageStatusIcon = when (message.status) {
            MessageStatus.PENDING -> MessageStatusIcon.TAIL_SENDING
            MessageStatus.SENT -> MessageStatusIcon.TAIL_SENT
            MessageStatus.FAILED -> MessageStatusIcon.FAILED
        }

        // For outbound messages the status wins over age: a pending or failed message never shows
        // a time, however old it is.
        val text = when {
            messageDirection == MessageDirection.OUTBOUND -> {
                when {
                    message.status == MessageStatus.PENDING -> {
                        labelProvider.context.getString(R.string.zuia_conversation_message_label_sending)
                    }
                    message.status == MessageStatus.FAILED -> {
                        labelProvider.context.getString(R.string.zuia_conversation_message_label_tap_to_retry)
                    }
                    isJustNow -> {
                        labelProvider.context.getString(R.string.zuia_conversation_message_label_sent_relative)
                    }
                    else -> {
                        val convertedTimeDate = timestampFormatter.timeOnlyFormat.format(messageDate)
                        labelProvider.context.getString(
                            R.string.zuia_conversation_message_label_sent_absolute,
                            convertedTimeDate
                        )
                    }
                }
            }
            else -> {
                when {

                    // Only failed form responses get an error text. Other failed inbound messages
                    // fall through to the time-based labels.
                    message.status == MessageStatus.FAILED &&
                        message.content is MessageContent.FormResponse -> {
                        labelProvider.context.getString(R.string.zma_form_submission_error)
                    }

                    isJustNow -> {
                        labelProvider.context.getString(R.string.zuia_conversation_message_label_just_now)
                    }

                    else -> {
                        val convertedTimeDate = timestampFormatter.timeOnlyFormat.format(messageDate)
                        // Unlike outbound messages, inbound ones show the formatted time without a
                        // wrapping string resource.
                        convertedTimeDate
                    }
                }
            }

        }
        return MessageListItem.Label(text, messageStatusIcon, isLastMessageFromSource)
    }
}
