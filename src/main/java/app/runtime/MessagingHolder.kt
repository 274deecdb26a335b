package app.runtime

/** A reference to the running messaging's component. */
class ComponentReference(val componentReference: Any)

/** The messaging that is running, whose component the chat screens are built from. */
class MessagingHolder(val messagingComponent: ComponentReference?) {
    companion object {
        @Volatile var running: MessagingHolder? = null

        fun current() = running
    }
}
