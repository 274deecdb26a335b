/*
 * Builds an explicit intent that opens the conversation activity. The intent carries the channel
 * key as a credentials extra and, when one is given, a conversation id extra.
 */
package app.conversation3

import android.content.Context
import android.content.Intent
import app.messaging2.ZendeskCredentials
import zendesk.messaging.android.internal.conversationscreen.ConversationActivity

class ConversationIntentBuilder(
    context: Context,
    credentials: ZendeskCredentials,
    additionalInfo: String?
) {
    /**
     * The intent is built once, when the builder is constructed.
     */
    val intent = Intent(context, ConversationActivity::class.java).apply {
        // Use delegate to set credentials
        this.credentials = "channelKey=${credentials.channelKey}"

        // Only set CONVERSATION_ID if not null
        if (additionalInfo != null) {
            putExtra("CONVERSATION_ID", additionalInfo)
        }
    }
}
