/*
 * Lays the list screen out as one vertical column and redraws every part from a single
 * ConversationsListScreenRendering. render applies the caller's update to the stored rendering and
 * derives the header, banner, loading, retry, button and sheet renderings through
 * RenderingStateUpdate and ViewRenderingLambda built around this view. From those it then sets
 * texts, click listeners and visibility. The list state decides which of retry, list and button
 * show.
 */
package zendesk.messaging.android.internal.conversationslistscreen

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import ui.banner.ConnectionBannerRendering
import app.conversation5.HeaderRendering
import app.conversation5.HeaderRenderingBuilder
import app.conversations.list2.ConversationsListRendering
import app.conversationslist.ConversationsListScreenRendering
import app.conversationslist.ConversationsListState
import app.conversationslist.RenderingStateUpdate
import app.conversationslist.ViewRenderingLambda
import app.loading.LoadingRendering
import app.retry.RetryErrorRendering
import ui.banner.ConnectionBannerView
import button.ButtonRendering
import ui.bottomsheet.BottomSheetConfig
import ui.bottomsheet.BottomSheetRenderingBuilder
import ui.bottomsheet.BottomSheetView
import zendesk.messaging.android.internal.conversationslistscreen.list.ConversationsListView

/** The list screen: header, connection banner, the list, its loading and retry views, the new-conversation button and the error sheet. */
class ConversationsListScreenView(context: Context) : LinearLayout(context), renderer.ConversationScreenRenderer {
    var rendering = ConversationsListScreenRendering()
    val title = TextView(context)
    val description = TextView(context)
    val banner = ConnectionBannerView(context)
    val loading = ProgressBar(context)
    val retry = TextView(context)
    val list = ConversationsListView(context)
    val button = Button(context)
    internal val bottomSheet = BottomSheetView(context)

    init {
        orientation = VERTICAL
        // Children stack in this order from top to bottom; the bottom sheet is not among them.
        listOf(title, description, banner, loading, retry, list, button).forEach(::addView)
        // The error sheet stays up to 5 s unless dismissed.
        bottomSheet.renderState = BottomSheetConfig(BottomSheetRenderingBuilder().apply { sheetState = sheetState.copy(duration = 5000) })
    }

    @Suppress("UNCHECKED_CAST")
    override fun render(renderingUpdate: (Any?) -> Any?) {
        // The update is untyped; a result of any other type fails this cast with
        // ClassCastException.
        rendering = renderingUpdate(rendering) as ConversationsListScreenRendering
        val state = rendering.state
        // The header, loading, retry and button renderings start from fresh defaults on each
        // render and are not kept, while the banner, list and sheet carry their previous rendering
        // into the update.
        val header = RenderingStateUpdate(this, 3).invoke(HeaderRendering(HeaderRenderingBuilder())) as HeaderRendering
        title.text = header.state.title
        description.text = header.state.description
        banner.render { RenderingStateUpdate(this, 1).invoke(it) as ConnectionBannerRendering }
        banner.visibility = if (banner.rendering.isVisible) View.VISIBLE else View.GONE
        val loadingRendering = RenderingStateUpdate(this, 6).invoke(LoadingRendering()) as LoadingRendering
        loading.visibility = if (loadingRendering.state.isLoading) View.VISIBLE else View.GONE
        // Either failure state shows the retry text; for example FAILED_CONVERSATIONS shows retry
        // and hides both list and button, since those need SUCCESS.
        val failed = state.conversationsListState == ConversationsListState.FAILED_ENTRY_POINT || state.conversationsListState == ConversationsListState.FAILED_CONVERSATIONS
        val retryRendering = ViewRenderingLambda(context, this, 4).invoke(RetryErrorRendering()) as RetryErrorRendering
        retry.text = retryRendering.state.message
        // Listeners are replaced on every render, so a click runs the callbacks of the latest
        // rendering.
        retry.setOnClickListener { retryRendering.onClick() }
        retry.visibility = if (failed) View.VISIBLE else View.GONE
        list.visibility = if (state.conversationsListState == ConversationsListState.SUCCESS) View.VISIBLE else View.GONE
        // The list is rendered even while hidden, so its adapter already holds the conversations
        // when SUCCESS makes it visible.
        list.render(RenderingStateUpdate(this, 5) as (ConversationsListRendering) -> ConversationsListRendering)
        val buttonRendering = ViewRenderingLambda(context, this, 1).invoke(ButtonRendering()) as ButtonRendering
        val buttonState = buttonRendering.state
        button.setOnClickListener { buttonRendering.onButtonClicked() }
        button.text = buttonState.text
        // A loading button stays visible but cannot be clicked.
        button.isEnabled = !buttonState.isLoading
        // With SUCCESS but canUserCreateMoreConversations false, the list shows and the button is
        // gone.
        button.visibility = if (state.canUserCreateMoreConversations && state.conversationsListState == ConversationsListState.SUCCESS) View.VISIBLE else View.GONE
        bottomSheet.render(ViewRenderingLambda(this, context) as (BottomSheetConfig) -> BottomSheetConfig)
    }

    companion object {
        internal fun getBottomSheet(view: ConversationsListScreenView) = view.bottomSheet
    }
}
