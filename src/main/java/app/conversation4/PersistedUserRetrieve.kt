/*
 * A store action that carries a single User value.
 */
package app.conversation4

import zendesk.conversationkit.android.model.User

data class PersistedUserRetrieve(val user: User) : StoreAction()
