package zendesk.conversationkit.android.internal.rest.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import zendesk.conversationkit.android.model.MessageAction
import zendesk.conversationkit.android.model.MessageItem

/**
 * A message on the server. [received] is in seconds since the epoch; [type] ("text", "image",
 * "file", "formResponse") tells which content fields are set; [sourceId] is the sending client's id;
 * a text's [actions] are the replies and links that it offers, a carousel's [items] its items.
 */
data class MessageDto(
    val id: String,
    val received: Double,
    val authorId: String,
    val role: String,
    val type: String,
    val name: String? = null,
    val avatarUrl: String? = null,
    val text: String? = null,
    val mediaUrl: String? = null,
    val mediaType: String? = null,
    val mediaSize: Long? = null,
    val altText: String? = null,
    val quotedMessageId: String? = null,
    val fields: List<SendFieldResponseDto>? = null,
    val metadata: Map<String, Any>? = null,
    val payload: String? = null,
    val sourceId: String? = null,
    val actions: List<MessageAction>? = null,
    val items: List<MessageItem>? = null
)

/** A page of messages older than the asked time. */
data class MessageListResponseDto(val messages: List<MessageDto>, val hasPrevious: Boolean = false, val hasNext: Boolean = false)

/** Who sends: the app user [appUserId] in [role] from [client]; [localMessageId] names the sent message locally. */
data class AuthorDto(val appUserId: String, val role: String, val client: ClientDto, val localMessageId: String? = null)

data class SendMessageRequestDto(val author: AuthorDto, val message: SendMessageDto)

/** A message to send, written with its JSON "type" ("text" or "formResponse"). */
@JsonClass(generateAdapter = true)
sealed class SendMessageDto {
    data class Text(val role: String, val payload: String?, val text: String, val metadata: Map<String, Any>?) : SendMessageDto()

    data class FormResponse(
        val role: String,
        val metadata: Map<String, Any>?,
        val payload: String?,
        val fields: List<SendFieldResponseDto>,
        val quotedMessageId: String
    ) : SendMessageDto()
}

/** A form field with the user's answer, written with its JSON "type" ("text", "email" or "select"). */
@JsonClass(generateAdapter = true)
sealed class SendFieldResponseDto {
    abstract val id: String
    abstract val name: String
    abstract val label: String

    data class Text(override val id: String, override val name: String, override val label: String, val text: String) : SendFieldResponseDto()

    data class Email(override val id: String, override val name: String, override val label: String, val email: String) : SendFieldResponseDto()

    data class Select(override val id: String, override val name: String, override val label: String, val select: List<SendFieldSelectDto>) :
        SendFieldResponseDto()
}

data class SendFieldSelectDto(val name: String, val label: String)

data class SendMessageResponseDto(val messages: List<MessageDto>)

data class MetadataDto(val metadata: Map<String, Any>)

/** A file to upload, read from [uri]. */
data class FileUploadDto(val uri: String, val name: String, val size: Long, val mediaType: String)

data class FileUploadRequestDto(val author: AuthorDto, val metadata: MetadataDto, val file: FileUploadDto)

data class UploadFileResponseDto(val messageId: String)

/**
 * Reads and writes the subtypes of a sealed DTO under their JSON "type" labels. Moshi finds the
 * adapter of a DTO marked `@JsonClass(generateAdapter = true)` by its name, "<DTO>JsonAdapter", so
 * no Moshi instance needs it registered.
 */
abstract class LabelledJsonAdapter<T : Any>(moshi: Moshi, base: Class<T>, labels: Map<String, Class<out T>>) : JsonAdapter<T>() {
    @Suppress("UNCHECKED_CAST")
    private val delegate = labels.entries
        .fold(PolymorphicJsonAdapterFactory.of(base, "type")) { factory, (label, type) -> factory.withSubtype(type, label) }
        .create(base, emptySet(), moshi) as JsonAdapter<T>

    override fun fromJson(reader: JsonReader): T? = delegate.fromJson(reader)

    override fun toJson(writer: JsonWriter, value: T?) = delegate.toJson(writer, value)
}

class SendMessageDtoJsonAdapter(moshi: Moshi) : LabelledJsonAdapter<SendMessageDto>(
    moshi, SendMessageDto::class.java,
    mapOf("text" to SendMessageDto.Text::class.java, "formResponse" to SendMessageDto.FormResponse::class.java)
)

class SendFieldResponseDtoJsonAdapter(moshi: Moshi) : LabelledJsonAdapter<SendFieldResponseDto>(
    moshi, SendFieldResponseDto::class.java,
    mapOf(
        "text" to SendFieldResponseDto.Text::class.java,
        "email" to SendFieldResponseDto.Email::class.java,
        "select" to SendFieldResponseDto.Select::class.java
    )
)
