package app.dispatch

import app.conversation.kit.IntegrationId

/** Holds the [registry] of observers that follow an integration's conversation actions. */
class ConversationAction {
    @JvmField val registry = Registry()

    /** The registered observers, in the order they came. */
    class Registry {
        val observers = ArrayList<ObserverTask>()

        fun register(observer: ObserverTask) {
            observers.add(observer)
        }
    }
}

/** An observer of [integrationId]'s conversation actions, of kind [type], owned by [owner]. */
class ObserverTask(@JvmField val type: Int, @JvmField val integrationId: IntegrationId, @JvmField val owner: Any?)
