/*
 * Maps each conversation screen sub-component's state or rendering to an updated copy filled from
 * view.a.state, with the seed selecting the target. Seeds 0, 2, 4 and 6 update the banner, header,
 * composer and message log states. Seeds 1, 3, 5 and any other seed rebuild the matching
 * rendering, attach callbacks from view.a and route the nested state through a new instance with
 * the paired seed. Seed 7 is the load-more listener handed to the message log.
 */
package app.conversation3

import android.net.Uri
import app.conversation.kit.ConnectionStatus
import app.conversation5.ConversationHeaderState
import app.conversation5.HeaderRendering
import chat.cells.MessageLogRendering
import chat.cells.MessageLogState
import messaging.model.ConversationMessage
import messaging.model.FormMessage
import messaging.model.ImageLoadState
import messaging.model.MessageDirection
import ui.banner.ConnectionBannerRendering
import ui.banner.ConnectionBannerState
import ui.banner.ConnectionState
import ui.composer.MessageComposerRendering
import ui.composer.MessageComposerState
import zendesk.messaging.android.internal.conversationscreen.ConversationScreenView

/** Updates one part of the conversation screen's rendering or state, chosen by [seed]. */
internal class ConversationScreenStateLambda(private val view: ConversationScreenView, private val seed: Int) :
    Function1<Any, Any> {
    /**
     * p1 is cast to the type the seed expects, so a mismatched argument throws ClassCastException.
     */
    override fun invoke(p1: Any): Any =
        when (seed) {
            0 -> (p1 as ConnectionBannerState).copy(
                connectionState = when (view.a.state.connectionStatus) {
                    // Only these three statuses show the banner; any other maps to HIDDEN.
                    ConnectionStatus.CONNECTING_REALTIME -> ConnectionState.RECONNECTING
                    ConnectionStatus.DISCONNECTED -> ConnectionState.DISCONNECTED
                    ConnectionStatus.CONNECTED_REALTIME -> ConnectionState.RECONNECTED
                    else -> ConnectionState.HIDDEN
                }
            )

            // The nested state is refreshed via seed 0, so the rendering and a direct seed-0
            // update give the same banner state.
            1 -> ConnectionBannerRendering((p1 as ConnectionBannerRendering).toBuilder().apply {
                onRetryClicked = view.a.onRetryClicked
                state = ConversationScreenStateLambda(view, 0).invoke(state) as ConnectionBannerState
            })

            2 -> (p1 as ConversationHeaderState).copy(
                backgroundColor = view.a.state.colorTheme?.primaryColor,
                statusBarColor = view.a.state.colorTheme?.primaryColor,
                title = view.a.state.title,
                description = view.a.state.description,
                imageUrl = Uri.parse(view.a.state.toolbarImageUrl),
                titleColor = view.a.state.colorTheme?.onPrimary
            )

            3 -> HeaderRendering((p1 as HeaderRendering).toBuilder().apply {
                state = ConversationScreenStateLambda(view, 2).invoke(state) as ConversationHeaderState
                content = view.a.headerContent
            })

            4 -> (p1 as MessageComposerState).copy(
                actionColor = view.a.state.colorTheme?.actionColor,
                tintColor = view.a.state.colorTheme?.iconColor,
                enabled = !view.a.state.blockChatInput,
                showAttachButton = view.a.state.showAttachButton,
                showTypingIndicator = view.a.state.showTypingIndicator,
                showSendButton = view.a.state.showSendButton,
                characterLimit = view.a.state.composerMaxLength,
                composerText = view.a.state.composerText
            )

            5 -> MessageComposerRendering((p1 as MessageComposerRendering).toBuilder().apply {
                onSendButtonClicked = view.a.onSendButtonClicked
                onAttachButtonClicked = view.a.onAttachButtonClicked
                onTyping = view.a.onTyping
                onTextChanges = view.a.onTextChanges
                state = ConversationScreenStateLambda(view, 4).invoke(state) as MessageComposerState
            })

            // Copies the entry list and theme colours from view.a.state; only shouldScrollToBottom
            // also depends on the previous state p1.
            6 -> (p1 as MessageLogState).copy(
                messageLogEntryList = view.a.state.messageLogEntryList,
                shouldScrollToBottom = run {
                    // Scrolls whenever the previous list in p1 was empty or the state forces a
                    // scroll.
                    var shouldScrollToBottom = p1.messageLogEntryList.isEmpty() ||
                                               view.a.state.shouldForceScroll
                    if (!shouldScrollToBottom) {
                        val lastEntryConditionMet =
                            with(view.a.state.messageLogEntryList) {
                                // Since && binds tighter than ||, the newest entry qualifies if it
                                // is an outbound ConversationMessage or any FormMessage.
                                this.isNotEmpty() && this.last().let {
                                    it is ConversationMessage && it.direction == MessageDirection.OUTBOUND || it is FormMessage
                                }
                            }

                        // A load-more in any of these three states suppresses the scroll.
                        val imageBeingLoaded = when (view.a.state.loadMoreStatus) {
                            ImageLoadState.LOADING, ImageLoadState.RELOADING, ImageLoadState.RETRYING -> true
                            else -> false
                        }

                        // Example: a previous list of 5 and a new list of 6 ending in an outbound
                        // message, with the load status not in those three, gives true; equal
                        // sizes or an inbound last entry gives false.
                        shouldScrollToBottom = p1.messageLogEntryList.size !=
                                               view.a.state.messageLogEntryList.size &&
                                               !imageBeingLoaded &&
                                               lastEntryConditionMet
                    }
                    shouldScrollToBottom
                },
                outboundMessageColor = view.a.state.colorTheme?.messageColor,
                outboundMessageTextColor = view.a.state.colorTheme?.onMessage,
                actionColor = view.a.state.colorTheme?.actionColor,
                onActionColor = view.a.state.colorTheme?.onActionColor,
                disabledActionColor = view.a.state.colorTheme?.disabledActionColor,
                notifyColor = view.a.state.colorTheme?.notifyColor,
                iconColor = view.a.state.colorTheme?.iconColor,
                onBackgroundColor = view.a.state.colorTheme?.onBackgroundColor,
                mapOfDisplayedFields = view.a.state.mapOfDisplayedForms,
                shouldAnnounceMessage = view.a.state.shouldAnnounceMessage
            )

            7 -> (p1 as Boolean).let { shouldLoadMore ->
                val conversation = view.a.state.conversation
                // Nothing is requested when no conversation is loaded or the flag is false.
                if (conversation != null && shouldLoadMore) {
                    val oldestMessageId = conversation.messages.first().beforeTimestamp

                    view.a.onLoadMore(oldestMessageId)
                }
                // Returning Unit lets this branch serve as the (Boolean) -> Unit listener
                // installed below.
                Unit
            }

            else -> MessageLogRendering((p1 as MessageLogRendering).toBuilder().apply {
                onCarouselAction = view.a.onCarouselAction
                onReplyActionSelected = view.a.onReplyActionSelected
                onFormCompleted = view.a.onFormCompleted
                onFormFocusChangedListener = view.a.onFormFocusChangedListener
                onFormDisplayedFieldsChanged = view.a.onFormDisplayedFieldsChanged
                onFailedMessageClicked = view.a.onFailedMessageClicked
                uriHandler = view.a.uriHandler

                messageLogState = ConversationScreenStateLambda(view, 6).invoke(messageLogState) as MessageLogState
                // The cast holds because this instance takes a Boolean and returns Unit on its
                // seed-7 branch.
                onLoadMoreListener = ConversationScreenStateLambda(view, 7) as (Boolean) -> Unit
                // The lambda reads view.a when the retry is clicked, not when the rendering is
                // built.
                onRetryLoadMoreClickedListener = {
                    view.a.onRetryLoadMoreClicked()
                }
            })
        }
}
