package app.conversationslist

import android.net.Uri
import ui.banner.ConnectionBannerRendering
import ui.banner.ConnectionBannerState
import ui.banner.ConnectionState
import app.conversation.kit.ConnectionStatus
import app.conversation5.ConversationHeaderState
import app.conversation5.HeaderRendering
import app.conversations.list2.ConversationsListRendering
import app.conversations.list2.ListRenderingBuilder
import app.conversations.list2.ConversationsListState as ListState
import app.loading.LoadingRendering
import app.loading.LoadingRenderingBuilder
import app.loading.LoadingState
import app.util.ActionCallback
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListScreenView

/**
 * One class serves several rendering updates, and type picks the branch. Any value outside 0 to 5
 * runs the loading branch. The input is cast to that branch's type, so a mismatched argument
 * throws ClassCastException.
 */
class RenderingStateUpdate(
    val view: ConversationsListScreenView,
    val type: Int,
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val screenView = view
        return when(this@RenderingStateUpdate.type) {
            0 -> {
                // Update connection banner to reflect the connection state
                val state = o as ConnectionBannerState
                // The incoming banner state is not used. The banner is rebuilt only from the
                // rendering's connection status, and a null status maps to NONE.
                val connectionStatus = screenView.rendering.state.connectionStatus
                val connectionState = when(connectionStatus) {
                    ConnectionStatus.CONNECTING_REALTIME -> ConnectionState.CONNECTING
                    ConnectionStatus.DISCONNECTED -> ConnectionState.DISCONNECTED
                    ConnectionStatus.CONNECTED -> ConnectionState.CONNECTED
                    else -> ConnectionState.NONE
                }
                ConnectionBannerState(connectionState)
            }
            1 -> {
                val rendering = o as ConnectionBannerRendering
                val builder = rendering.toBuilder()
                // Type 0 rebuilds the nested banner state from the rendering.
                builder.state = RenderingStateUpdate(screenView, 0).invoke(builder.state) as ConnectionBannerState
                // The banner shows while there is a connection state to tell.
                builder.isVisible = builder.state.connectionState != ConnectionState.NONE
                ConnectionBannerRendering(builder)
            }
            2 -> {
                val headerState = o as ConversationHeaderState
                val screenState = screenView.rendering.state
                // Header fields come from the rendering's state, and the incoming header state is
                // discarded.
                val uri = Uri.parse(screenState.logoUrl)
                val colorTheme = screenView.rendering.state.colorTheme
                // A null color theme leaves all three header colors null.
                val primaryColor = colorTheme?.primaryColor
                val actionTheme = screenView.rendering.state.colorTheme
                val actionColor = actionTheme?.primaryColor
                val toolbarTheme = screenView.rendering.state.colorTheme
                val toolbarContentColor = toolbarTheme?.onPrimary
                ConversationHeaderState(
                    title = screenState.title,
                    description = screenState.description,
                    imageUrl = uri,
                    backgroundColor = primaryColor,
                    statusBarColor = actionColor,
                    titleColor = toolbarContentColor
                )
            }
            3 -> {
                val rendering = o as HeaderRendering
                val builder = rendering.toBuilder()
                // Type 2 supplies the header state, and the header content is then taken from the
                // rendering.
                builder.state = RenderingStateUpdate(screenView, 2).invoke(builder.state) as ConversationHeaderState
                builder.content = screenView.rendering.onBackButtonClicked
                HeaderRendering(builder)
            }
            4 -> {
                // Copy the conversations of the screen state into the list state
                val state = o as ListState
                // Conversations come from the screen state, while the load-more status is kept
                // from the incoming list state.
                val list = screenView.rendering.state.conversations
                val loadMoreStatus = state.loadMoreStatus
                ListState(list, loadMoreStatus)
            }
            5 -> {
                val listRendering = o as ConversationsListRendering
                val builder = ListRenderingBuilder()
                builder.onListItemClick = listRendering.onListItemClick
                builder.onRetryItemClick = listRendering.onRetryItemClick
                builder.state = listRendering.state
                // The rendering's handlers overwrite the callbacks copied just above, and only the
                // state is then rebuilt through type 4.
                builder.onRetryItemClick = screenView.rendering.onRetryItemClick
                builder.onListItemClick = screenView.rendering.onListItemClick
                builder.onLastItemScrolled = screenView.rendering.onLastItemScrolled
                builder.state = RenderingStateUpdate(screenView, 4).invoke(builder.state) as ListState
                ConversationsListRendering(builder)
            }
            else -> {
                val loadingRendering = o as LoadingRendering
                val listState = screenView.rendering.state.conversationsListState
                val builder = LoadingRenderingBuilder()
                builder.state = loadingRendering.state
                // The screen's list state and view go to ActionCallback type 7, which produces the
                // loading state.
                builder.state = ActionCallback(7, listState, screenView).invoke(builder.state) as LoadingState
                LoadingRendering(builder)
            }
        }
    }
}
