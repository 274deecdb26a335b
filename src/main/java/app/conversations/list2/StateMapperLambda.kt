/*
 * Acts as a one-argument function whose behaviour is picked by the constructor's kind. Kind 2
 * returns its argument unchanged as a ConversationsListRendering. Every other kind only casts the
 * argument to the expected item type and returns Unit, so a null or wrongly typed argument throws
 * at the cast. The companion keeps one shared instance for each of kinds 0 to 4.
 */
package app.conversations.list2

import messaging.model.ConversationItem
import messaging.model.LoadMoreItem

class StateMapperLambda(private val kind: Int) : (Any?) -> Any? {

    override operator fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> { // ON_CONVERSATION_CLICKED
                val conversation: ConversationItem = o as ConversationItem
                return Unit
            }
            1 -> { // ON_LOAD_MORE_CLICKED
                val loadMore: LoadMoreItem = o as LoadMoreItem
                return Unit
            }
            2 -> { // STATE_MAPPER
                return o as ConversationsListRendering
            }
            3 -> { // ON_RETRY
                val retry: ConversationItem = o as ConversationItem
                return Unit
            }
            else -> { // LOAD_MORE_MAPPER
                val more: LoadMoreItem = o as LoadMoreItem
                return Unit
            }
        }
    }

    companion object {
        val ON_CONVERSATION_CLICKED = StateMapperLambda(0)
        val ON_LOAD_MORE_CLICKED = StateMapperLambda(1)
        val STATE_MAPPER = StateMapperLambda(2)
        val ON_RETRY = StateMapperLambda(3)
        val LOAD_MORE_MAPPER = StateMapperLambda(4)
    }
}
