package zendesk.messaging.android.internal.conversationslistscreen.list

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.conversations.list.ConversationsScrollListener
import app.conversations.list2.ConversationDiffCallback
import app.conversations.list2.ConversationsAdapter
import app.conversations.list2.ConversationsListRendering
import app.conversations.list2.ListRenderingBuilder
import java.util.concurrent.atomic.AtomicInteger

/** The conversations as a list: [c] lays them out, [d] is what it shows; reaching the end asks for more. */
class ConversationsListView(context: Context) : RecyclerView(context) {
    val c = LinearLayoutManager(context)
    var d = ConversationsListRendering(ListRenderingBuilder())
    val conversationsAdapter = ConversationsAdapter(ConversationDiffCallback)
    private val scrollState = AtomicInteger(0)

    init {
        layoutManager = c
        adapter = conversationsAdapter
        addOnScrollListener(ConversationsScrollListener(this, 1))
    }

    /** The scroll state as the scroll listener last moved it. */
    fun getState() = scrollState

    fun render(update: (ConversationsListRendering) -> ConversationsListRendering) {
        d = update(d)
        conversationsAdapter.onConversationClick = d.onConversationClick
        conversationsAdapter.onLoadMoreClick = d.onLoadMoreClick
        conversationsAdapter.submitList(d.state.conversations)
    }
}
