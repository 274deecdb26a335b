/*
 * Screen action pairing activity data with the conversation id it targets.
 */
package app.conversation3

import app.model.ActivityData
import com.bumptech.glide.ConversationScreenAction

internal data class SendActivityData(
    val activityData: ActivityData,
    val conversationId: String,
) : ConversationScreenAction()
