package zendesk.conversationkit.android.model

import app.model.MessageStatus
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.time.LocalDateTime
import zendesk.conversationkit.android.internal.rest.model.LabelledJsonAdapter

/** A message of a conversation; [localId] names it before the server gives it an [id]. */
data class Message(
    val id: String,
    val author: Author,
    val status: MessageStatus,
    val created: LocalDateTime?,
    val received: LocalDateTime,
    val content: MessageContent,
    val metadata: Map<String, Any>? = null,
    val sourceId: String? = null,
    val localId: String = id,
    val payload: String? = null
)

data class Author(val userId: String = "", val type: String = "", val displayName: String = "", val avatarUrl: String? = null)

/** What a message holds. */
@JsonClass(generateAdapter = true)
sealed class MessageContent {
    data class Text(val text: String, val actions: List<MessageAction>? = null) : MessageContent()

    data class FormResponse(val quotedMessageId: String, val fields: List<Field>) : MessageContent()

    /** A form that the business asks the user to fill in. */
    data class Form(val fields: List<Field>) : MessageContent()

    /** A file to send, read from [uri]. */
    data class FileUpload(val uri: String, val name: String, val size: Long, val mimeType: String) : MessageContent()

    data class Image(
        val text: String?,
        val mediaUrl: String,
        val localUri: String?,
        val mediaType: String,
        val mediaSize: Long,
        val altText: String? = null,
        val actions: List<MessageAction>? = null
    ) : MessageContent()

    /** A file sent in a conversation, at [mediaUrl]. */
    data class File(val mediaUrl: String, val mediaType: String, val mediaSize: Long) : MessageContent()

    /** Items shown side by side, each with its buttons. */
    data class Carousel(val items: List<MessageItem>) : MessageContent()
}

/** An item of a carousel: its title, description, image and buttons. */
data class MessageItem(val title: String, val description: String?, val mediaUrl: String?, val mediaType: String?, val actions: List<MessageAction>)

/** A button that a message offers: a reply to send, a link or a web view to open. */
@JsonClass(generateAdapter = true)
sealed class MessageAction {
    data class Reply(val text: String, val payload: String) : MessageAction()

    data class Link(val text: String, val uri: String) : MessageAction()

    data class WebView(val text: String, val uri: String, val fallback: String) : MessageAction()
}

/**
 * A field of a form, with the user's answer: a text of [Text.minSize] to [Text.maxSize] characters,
 * an email, or the chosen [Select.options] (those offered, in a form not yet answered; [Select.select]
 * is the choice shown at first).
 */
@JsonClass(generateAdapter = true)
sealed class Field {
    abstract val id: String
    abstract val name: String
    abstract val label: String
    abstract val placeholder: String

    data class Text(
        override val id: String, override val name: String, override val label: String, val text: String,
        val minSize: Int = 0, val maxSize: Int? = null, override val placeholder: String = ""
    ) : Field()

    data class Email(override val id: String, override val name: String, override val label: String, val email: String, override val placeholder: String = "") : Field()

    data class Select(
        override val id: String, override val name: String, override val label: String, val options: List<SelectOption>,
        val select: List<SelectOption> = emptyList(), override val placeholder: String = ""
    ) : Field()
}

data class SelectOption(val name: String, val label: String)

/* The stored form of the sealed models, labelled by "type" as the REST DTOs are. */
class MessageContentJsonAdapter(moshi: Moshi) : LabelledJsonAdapter<MessageContent>(
    moshi, MessageContent::class.java,
    mapOf(
        "text" to MessageContent.Text::class.java,
        "formResponse" to MessageContent.FormResponse::class.java,
        "form" to MessageContent.Form::class.java,
        "fileUpload" to MessageContent.FileUpload::class.java,
        "image" to MessageContent.Image::class.java,
        "file" to MessageContent.File::class.java,
        "carousel" to MessageContent.Carousel::class.java
    )
)

class MessageActionJsonAdapter(moshi: Moshi) : LabelledJsonAdapter<MessageAction>(
    moshi, MessageAction::class.java,
    mapOf("reply" to MessageAction.Reply::class.java, "link" to MessageAction.Link::class.java, "webview" to MessageAction.WebView::class.java)
)

class FieldJsonAdapter(moshi: Moshi) : LabelledJsonAdapter<Field>(
    moshi, Field::class.java,
    mapOf("text" to Field.Text::class.java, "email" to Field.Email::class.java, "select" to Field.Select::class.java)
)
