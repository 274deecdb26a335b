package zendesk.messaging.android.internal.conversationslistscreen

import android.app.Activity
import android.content.Intent

/** The conversations list screen; so far only [A], which opens a conversation from it. */
class ConversationsListActivity : Activity() {
    companion object {
        /** Opens the conversation screen on [conversationId] (null: the default conversation) with this screen's credentials. */
        @JvmStatic
        fun A(activity: ConversationsListActivity, conversationId: String?) {
            val intent = Intent().setClassName(activity, "zendesk.messaging.android.internal.conversationscreen.ConversationActivity")
                .putExtra("CREDENTIALS", activity.intent.getStringExtra("CREDENTIALS"))
            if (conversationId != null) intent.putExtra("CONVERSATION_ID", conversationId)
            activity.startActivity(intent)
        }
    }
}
