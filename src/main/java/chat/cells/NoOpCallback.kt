/*
 * Shared do-nothing lambdas for callback parameters that require a value.
 */
package chat.cells

import messaging.model.ConversationMessage
import ui.carousel.CellAction
import zendesk.conversationkit.android.model.MessageAction.Reply

object NoOpCallback {
    val ignoreString: (String) -> Unit = {}
    val ignoreEvent: (CellAction) -> Unit = {}
    val ignoreToggle: (Boolean) -> Unit = {}
    val ignoreMessage: (ConversationMessage) -> Unit = {}
    val ignoreReply: (Reply) -> Unit = {}
    val ignoreFlag: (Boolean) -> Unit = {}
    /**
     * This one returns its argument unchanged instead of ignoring it.
     */
    val identity: (MessageLogState) -> MessageLogState = { it }
}
