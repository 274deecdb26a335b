package app.conversationslist

import android.app.Activity
import android.content.Intent
import app.messaging2.ZendeskCredentials
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListActivity

/**
 * Helper class for building an Intent for launching the Conversations List screen.
 *
 * @param [context] activity that will create the [android.content.Intent].
 * @param [credentials] the credentials stored for the Conversations List screen.
 */
public class ConversationsListIntentBuilder(
    context: Activity,
    credentials: ZendeskCredentials,
) {
    public val intent: Intent = Intent(context, ConversationsListActivity::class.java)

    /**
     * The intent carries only the "channelKey=" string. The full credentials object is held in
     * ConversationsListArgs, and each new builder overwrites it.
     */
    init {
        with(ConversationsListArgs) {
            intent.credentials = "channelKey=" + credentials.channelKey
            // Marks this launch as not coming from a notification.
            intent.isFromNotification = false
        }
        ConversationsListArgs.credentials = credentials
    }
}
