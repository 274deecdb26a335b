package app.connectionbanner

enum class ConnectionState { CONNECTING, DISCONNECTED, CONNECTED, NONE }

data class ConnectionBannerState(val connectionState: ConnectionState = ConnectionState.NONE)

class ConnectionBannerRenderingBuilder {
    var isVisible = false
    var state = ConnectionBannerState()
}

/** The connection banner: shown or not, and the state it tells. */
class ConnectionBannerRendering(builder: ConnectionBannerRenderingBuilder = ConnectionBannerRenderingBuilder()) {
    val isVisible = builder.isVisible
    val state = builder.state

    fun toBuilder() = ConnectionBannerRenderingBuilder().also {
        it.isVisible = isVisible
        it.state = state
    }
}
