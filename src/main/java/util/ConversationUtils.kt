package util

import retrofit2.HttpException
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message

/** List and message helpers of the conversation repository. */
object ConversationUtils {
    /** [list] with the first item that [predicate] matches replaced by [item], or [item] added. */
    fun <T> insertMessage(list: List<T>, item: T, predicate: (T) -> Boolean): List<T> {
        val index = list.indexOfFirst(predicate)
        return if (index < 0) list + item else list.toMutableList().apply { set(index, item) }
    }

    /** [message] as [conversation] knows it: a copy that the conversation holds keeps its local id. */
    fun resolveMessage(message: Message, conversation: Conversation): Message =
        conversation.messages.find { it.id == message.id }?.let { message.copy(localId = it.localId) } ?: message
}

/** The server refused the user's credentials. */
fun Throwable.isUnauthorized() = this is HttpException && code() == 401

/** The server refused the user access. */
fun Throwable.isForbidden() = this is HttpException && code() == 403
