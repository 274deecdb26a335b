/*
 * Forwards a received user merge to the client's action handler as a UserMergeReceived action.
 */
package realtime

import app.conversation4.UserMergeReceived
import zendesk.conversationkit.android.model.UserMerge

internal class MergeUserCoroutine(
    private val client: SunCoFayeClient,
    private val userMerge: UserMerge,
) {

    internal suspend fun run() =
        client.actionHandler.handle(UserMergeReceived(userMerge))
}
