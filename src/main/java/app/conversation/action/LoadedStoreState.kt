package app.conversation.action

import app.conversation4.ClientSettings
import app.conversation4.StoreState

/** The store's state while no user is logged in. */
data class LoadedStoreState(val conversationKitStorage: ClientSettings) : StoreState()
