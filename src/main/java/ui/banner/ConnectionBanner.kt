package ui.banner

import android.content.Context
import android.view.View
import android.widget.TextView
import com.beldator.kai.R
import ui.rendering.ConversationScreenRenderer

/** What the connection banner says; the list's names (connecting, connected, none) are the same states. */
enum class ConnectionState {
    RECONNECTING, DISCONNECTED, RECONNECTED, HIDDEN;

    companion object {
        val CONNECTING = RECONNECTING
        val CONNECTED = RECONNECTED
        val NONE = HIDDEN
    }
}

data class ConnectionBannerState(val connectionState: ConnectionState = ConnectionState.HIDDEN)

class ConnectionBannerRenderingBuilder {
    var isVisible = false
    var onRetryClicked: () -> Unit = {}
    var state = ConnectionBannerState()
}

/** The banner's state, whether the list shows it, and its retry callback. */
class ConnectionBannerRendering(builder: ConnectionBannerRenderingBuilder = ConnectionBannerRenderingBuilder()) {
    val isVisible = builder.isVisible
    val onRetryClicked = builder.onRetryClicked
    val state = builder.state

    fun toBuilder() = ConnectionBannerRenderingBuilder().also {
        it.isVisible = isVisible
        it.onRetryClicked = onRetryClicked
        it.state = state
    }
}

/** A line over the message log that tells of a lost connection; tapping it while disconnected retries. */
class ConnectionBannerView(context: Context) : TextView(context), ConversationScreenRenderer<ConnectionBannerRendering> {
    var rendering = ConnectionBannerRendering()
        private set

    override fun render(renderingUpdate: (ConnectionBannerRendering) -> ConnectionBannerRendering) {
        rendering = renderingUpdate(rendering)
        val text = when (rendering.state.connectionState) {
            ConnectionState.RECONNECTING -> R.string.zuia_connection_banner_label_reconnecting
            ConnectionState.DISCONNECTED -> R.string.zuia_connection_banner_label_disconnected
            ConnectionState.RECONNECTED -> R.string.zuia_connection_banner_label_reconnected
            ConnectionState.HIDDEN -> null
        }
        visibility = if (text == null) View.GONE else View.VISIBLE
        text?.let { setText(it) }
        setOnClickListener { if (rendering.state.connectionState == ConnectionState.DISCONNECTED) rendering.onRetryClicked() }
    }
}
