package app.store

import app.conversation4.StoreAction
import app.conversation4.Handler

/** The handler a callback has before a store is attached to it: it drops what it is given. */
class ConfigurationStore : Handler {
    override suspend fun handle(action: StoreAction) = Unit
}
