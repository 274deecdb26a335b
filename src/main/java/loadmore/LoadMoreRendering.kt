package loadmore

enum class LoadMoreStatus { LOADING, FAILED, NONE }

/** The load-more row: its text and colours, and whether it loads or failed. */
data class LoadMoreViewState(val text: String = "", val progressColor: Int? = null, val textColor: Int? = null, val status: LoadMoreStatus = LoadMoreStatus.NONE)

class LoadMoreRenderingBuilder {
    var onRetry: () -> Unit = {}
    var state = LoadMoreViewState()
}

/** What the load-more row shows and what a tap on its retry does. */
class LoadMoreRendering(builder: LoadMoreRenderingBuilder = LoadMoreRenderingBuilder()) {
    val onRetry = builder.onRetry
    val state = builder.state
}
