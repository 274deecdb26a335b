package app.loading

/** Whether the list's first load is under way. */
data class LoadingState(val isLoading: Boolean = false)

class LoadingRenderingBuilder {
    var state = LoadingState()
}

class LoadingRendering(builder: LoadingRenderingBuilder = LoadingRenderingBuilder()) {
    val state = builder.state
}
