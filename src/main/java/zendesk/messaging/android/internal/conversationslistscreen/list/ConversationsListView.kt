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

/** The conversations as a list: [linearLayoutManager] lays them out, [rendering] is what it shows; reaching the end asks for more. */
class ConversationsListView(context: Context) : RecyclerView(context) {
    val linearLayoutManager = LinearLayoutManager(context)
    var rendering = ConversationsListRendering(ListRenderingBuilder())
    val conversationsAdapter = ConversationsAdapter(ConversationDiffCallback)
    private val scrollState = AtomicInteger(0)

    init {
        layoutManager = linearLayoutManager
        adapter = conversationsAdapter
        addOnScrollListener(ConversationsScrollListener(this, 1))
    }

    /** The scroll state as the scroll listener last moved it. */
    fun getState() = scrollState

    fun render(update: (ConversationsListRendering) -> ConversationsListRendering) {
        rendering = update(rendering)
        conversationsAdapter.onConversationClick = rendering.onConversationClick
        conversationsAdapter.onLoadMoreClick = rendering.onLoadMoreClick
        conversationsAdapter.submitList(rendering.state.conversations)
    }
}
