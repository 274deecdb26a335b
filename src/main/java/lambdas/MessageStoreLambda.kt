package lambdas

import app.conversation3.ConversationScreenController
import app.conversation3.ConversationScreenViewModel
import app.conversation3.SendTextMessage
import quickreply.QuickReplyAction

/** Kind 4: the quick replies of message [messageId]: a picked one is sent as a text message. */
class MessageStoreLambda(
    private val messageId: String,
    private val controller: ConversationScreenController,
    private val viewModel: ConversationScreenViewModel,
    private val kind: Int
) : (QuickReplyAction) -> Unit {
    override fun invoke(action: QuickReplyAction) {
        val conversationId = viewModel.screenState.value.conversationId ?: return
        viewModel.dispatch(SendTextMessage(action.text, action.id, null, conversationId))
    }
}
