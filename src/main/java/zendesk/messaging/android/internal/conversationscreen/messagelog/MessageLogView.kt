package zendesk.messaging.android.internal.conversationscreen.messagelog

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.conversation3.ConversationAdapter
import chat.cells.FocusChangeListener
import chat.cells.MessageLogRendering
import messaging.model.ImageLoadState
import messaging.model.MessageListItem
import messagelist.LoadMore
import ui.rendering.ConversationScreenRenderer
import chat.cells.ScrollOnLayoutListener
import java.util.concurrent.atomic.AtomicInteger

/**
 * The message log: its list [recyclerView] keeps its place when the log's height changes, except while the
 * input has focus ([inputHasFocus]). [scrollOffset] is how far the list was from its end when the input last lost focus.
 */
class MessageLogView(context: Context) : FrameLayout(context), ConversationScreenRenderer<MessageLogRendering> {
    val recyclerView = RecyclerView(context)
    val scrollOffset = AtomicInteger()
    var inputHasFocus = false

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addOnLayoutChangeListener(ScrollOnLayoutListener(this))
        viewTreeObserver.addOnGlobalFocusChangeListener(FocusChangeListener(this))
    }

    /** The log's rows; at the top of the list (scrolled up to, or shown with older messages to load), the rendering is asked for older messages. */
    val adapter = ConversationAdapter()
    var rendering = MessageLogRendering()
        private set

    init {
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val olderToLoad = dy == 0 && (adapter.items.firstOrNull() as? LoadMore)?.let { it.status != ImageLoadState.FAILED } == true
                if ((dy < 0 || olderToLoad) && !recyclerView.canScrollVertically(-1)) rendering.onLoadMoreListener(true)
            }
        })
    }

    override fun render(renderingUpdate: (MessageLogRendering) -> MessageLogRendering) {
        rendering = renderingUpdate(rendering)
        adapter.messageContainerAdapterDelegate.apply {
            onFailedMessageClicked = rendering.onFailedMessageClicked
            onUriClicked = rendering.uriHandler
            onCarouselAction = rendering.onCarouselAction
            onFormCompleted = rendering.onFormCompleted
            onFormFocusChangedListener = rendering.onFormFocusChangedListener
            onFormDisplayedFieldsChanged = rendering.onFormDisplayedFieldsChanged
            @Suppress("UNCHECKED_CAST")
            mapOfDisplayedForm = rendering.messageLogState.mapOfDisplayedFields as Map<Any?, Any?>
            messageLogState = rendering.messageLogState
        }
        adapter.messageLoadMoreAdapterDelegate.onRetryClicked = rendering.onRetryLoadMoreClickedListener
        adapter.quickReplyAdapterDelegate.onOptionSelected = rendering.onReplyActionSelected
        adapter.submitList(rendering.messageLogState.messageLogEntryList.filterIsInstance<MessageListItem>())
        if (rendering.messageLogState.shouldScrollToBottom && adapter.itemCount > 0) recyclerView.scrollToPosition(adapter.itemCount - 1)
    }
}
