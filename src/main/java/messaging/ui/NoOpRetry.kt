package messaging.ui

/** The default retry action of a [ViewState]: does nothing. */
object NoOpRetry {
    @JvmField
    val action: () -> Unit = {}
}
