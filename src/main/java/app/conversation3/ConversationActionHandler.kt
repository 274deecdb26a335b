/*
 * Routes each conversation screen action to the conversation kit, the messaging storage, or the
 * screen state flow. Sending actions become messages passed to sendMessage with the action's
 * conversation id. Text and new form responses also edit the persisted data for that conversation.
 * Scroll indicator and banner actions replace the screen state with a copy that changes one field.
 * Actions not matched by any branch do nothing.
 */
package app.conversation3

import android.view.View
import app.util.MessagingUtils
import com.bumptech.glide.ConversationScreenAction
import app.model.MessageStatus
import zendesk.conversationkit.android.model.MessageContent
import zendesk.messaging.android.internal.conversationscreen.cache.copy

internal suspend fun ConversationActionHandler(
    action: ConversationScreenAction,
    viewModel: ConversationScreenViewModel,
) {
    val kit = viewModel.conversationKit
    when (action) {
        is SendTextMessage -> {
            val pending = MessagingUtils.createPendingMessage(
                MessageContent.Text(action.textMessage),
                metadata = action.metadata,
                payload = action.payload,
            )
            kit.sendMessage(pending, action.conversationId)
            // Clears the saved composer draft for this conversation after the text has been handed
            // to sendMessage.
            viewModel.messagingStorage.updatePersistence(action.conversationId) { it.copy(composerText = "") }
        }
        is ResendFailedMessage -> {
            // Sends the failed message object itself again rather than building a new pending
            // message.
            kit.sendMessage(action.failedMessageContainer.message, action.conversationId)
        }
        is SendFormResponse -> {
            val container = action.formMessageContainer
            // A failed form response is sent again as the same message with the new fields.
            val message = if (container.message.status == MessageStatus.FAILED) {
                container.message.copy(content = MessageContent.FormResponse(container.messageId, action.fields))
            } else {
                // Only a response that is not a retry drops the stored forms entry keyed by the
                // form's message id, e.g. forms {A, B} minus A leaves {B}.
                viewModel.messagingStorage.updatePersistence(action.conversationId) { persistence ->
                    persistence.copy(forms = persistence.forms - container.messageId)
                }
                MessagingUtils.createPendingMessage(
                    MessageContent.FormResponse(action.formMessageContainer.messageId, action.fields),
                )
            }
            kit.sendMessage(message, action.conversationId)
        }
        is UploadFiles -> {
            // Each upload becomes its own pending message, so three files give three sendMessage
            // calls and an empty list sends nothing.
            action.uploads.forEach { upload ->
                val pending = MessagingUtils.createPendingMessage(
                    MessageContent.FileUpload(upload.uri, upload.name, upload.size, upload.mimeType),
                )
                viewModel.conversationKit.sendMessage(pending, action.conversationId)
            }
        }
        is SendActivityData -> {
            kit.sendActivityData(action.activityData, action.conversationId)
        }
        is Reconnect -> {
            kit.reconnect()
        }
        is ShowScrollIndicator -> {
            val state = viewModel.screenState
            // The copy keeps every other state field; only the indicator visibility changes.
            state.value = state.value.copy(scrollIndicatorVisibility = View.VISIBLE)
        }
        is HideScrollIndicator -> {
            val state = viewModel.screenState
            state.value = state.value.copy(scrollIndicatorVisibility = View.GONE)
        }
        is HideBanner -> {
            val state = viewModel.screenState
            state.value = state.value.copy(showBanner = false)
        }
        is ShowBanner -> {
            val state = viewModel.screenState
            state.value = state.value.copy(showBanner = true)
        }
        is PersistComposerText -> {
            val storage = viewModel.messagingStorage
            // Reads the current persistence and saves a copy, so fields other than composerText,
            // such as forms, are kept.
            val persistence = storage.getPersistence(action.conversationId)
            storage.savePersistence(persistence.copy(composerText = action.composerText))
        }
        is LoadMoreMessages -> {
            viewModel.loadMoreMessages(action)
        }
        else -> { /* NoOp */ }
    }
}
