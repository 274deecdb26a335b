package callback

import android.content.SharedPreferences
import chat.cells.MessageActionType
import messaging.FileUploader
import messaging.model.ConversationMessage
import zendesk.conversationkit.android.model.MessageContent

/**
 * Callback merged over [kind], on the two captured values [first] and [second].
 * Kind 5 opens the image of message [first] through the uploader [second]; kind 6 hands message
 * [second] to the cell-click callback [first]. Kind 7 makes the list's loading state from its list state [first];
 * kind 8 puts the retry text [second] into the retry state.
 * Kind 9 (the last branch) puts value [first] under key [second] into a [SharedPreferences.Editor].
 */
class ActionCallback(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        5 -> (second as FileUploader).notify(
            ((first as ConversationMessage).message.content as MessageContent.Image).mediaUrl, MessageActionType.IMAGE
        )
        6 -> (first as (ConversationMessage) -> Any?)(second as ConversationMessage)
        7 -> (p1 as app.loading.LoadingState).copy(isLoading = first == app.conversationslist.ConversationsListState.LOADING)
        8 -> (p1 as app.retry.RetryErrorState).copy(message = second as String)
        else -> {
            val editor = p1 as SharedPreferences.Editor
            val key = second as String
            // A null value removes the key, as a null put deletes the file in the file storage.
            // Other types are not stored: the storage reads back only these.
            when (val value = first) {
                null -> editor.remove(key)
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                is Long -> editor.putLong(key, value)
            }
            Unit
        }
    }
}
