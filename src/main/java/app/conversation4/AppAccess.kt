/*
 * Pairs a UserSession with ClientSettings as one StoreState value, compared by value.
 */
package app.conversation4

import app.processor.UserSession

internal data class AppAccess (
    val appProcessor: UserSession,
    val conversationKitStorage: ClientSettings
) : StoreState()
