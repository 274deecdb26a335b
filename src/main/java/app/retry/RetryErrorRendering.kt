package app.retry

/** The retry label's text. */
data class RetryErrorState(val message: String = "")

class RetryErrorRenderingBuilder {
    var onClick: () -> Unit = {}
    var state = RetryErrorState()
}

/** The "tap to retry" view of a failed load: its text and what a tap does. */
class RetryErrorRendering(builder: RetryErrorRenderingBuilder = RetryErrorRenderingBuilder()) {
    val onClick = builder.onClick
    val state = builder.state
}
