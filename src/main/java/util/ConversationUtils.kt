package util

import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.LocalDateTime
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

/** The kit's JSON, for its REST API and its stores: times as ISO text, Kotlin classes by reflection. */
val kitMoshi: Moshi = Moshi.Builder()
    .add(object {
        @ToJson fun toJson(time: LocalDateTime) = time.toString()
        @FromJson fun fromJson(text: String): LocalDateTime = LocalDateTime.parse(text)
    })
    .add(KotlinJsonAdapterFactory())
    .build()
