package app.conversations.list2

import messaging.model.ConversationItem
import messaging.model.LoadMoreItem

class ClickForwardingLambda(
    private val adapter: ConversationsAdapter,
    private val kind: Int,
) : (Any?) -> Unit {

    /**
     * Reads the adapter's lateinit callbacks when invoked, not when built, so they must be set
     * before the first tap.
     */
    override operator fun invoke(o: Any?): Unit {
        when (kind) {
            0, 1 -> { // conversation clicks, from bound cells (0) and newly created cells (1)
                val conversation = o as ConversationItem
                adapter.onConversationClick(conversation)
                return Unit
            }
            else -> { // retry taps on the load-more row
                val item = o as LoadMoreItem
                adapter.onLoadMoreClick(item)
                return Unit
            }
        }
    }
}
