package transition

/** Starts a container's transitions; [pendingTransition] is the one being started. */
class TransitionManager {
    @JvmField var pendingTransition: Any? = null
}
