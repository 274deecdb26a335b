/*
 * Intent extra accessors for credentials and the notification flag, plus process-wide mutable
 * fields for the current credentials and a launch count.
 */
package app.conversationslist

import android.content.Intent
import app.messaging2.ZendeskCredentials
import messaging.BooleanExtraDelegate
import messaging.StringExtraDelegate

internal object ConversationsListArgs {
    var Intent.credentials by StringExtraDelegate("CREDENTIALS")
    var Intent.isFromNotification by BooleanExtraDelegate()

    var credentials: ZendeskCredentials? = null
    var launchCount: Int = 0
}
