/*
 * Captures nine properties of a conversation message, from id and author to local id, into one
 * value whose equality, hash and text form cover all of them. The properties are read once in the
 * constructor, and equality then depends on how each property's type implements equals.
 */
package app.model

import java.time.LocalDateTime
import zendesk.conversationkit.android.model.Author
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageContent

/**
 * Two snapshots of the same message id differ when any property differs, such as a status that
 * changed between reads or a different received time. Comparing them therefore does not match by
 * id alone.
 */
class EssentialMessageData(message: Message) {
    val id: String = message.id
    val author: Author = message.author
    val status: MessageStatus = message.status
    val received: LocalDateTime = message.received
    val created: LocalDateTime? = message.created
    val content: MessageContent = message.content
    val metadata: Map<*, *>? = message.metadata
    val sourceId: String? = message.sourceId
    val localId: String = message.localId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EssentialMessageData) return false

        if (id != other.id) return false
        if (author != other.author) return false
        if (status != other.status) return false
        if (received != other.received) return false
        if (created != other.created) return false
        if (content != other.content) return false
        if (metadata != other.metadata) return false
        if (sourceId != other.sourceId) return false
        if (localId != other.localId) return false

        return true
    }

    /**
     * The nullable created, metadata and sourceId contribute 0 when null, which keeps the hash
     * consistent with equals, since equals treats two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + author.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + received.hashCode()
        result = 31 * result + (created?.hashCode() ?: 0)
        result = 31 * result + content.hashCode()
        result = 31 * result + (metadata?.hashCode() ?: 0)
        result = 31 * result + (sourceId?.hashCode() ?: 0)
        result = 31 * result + localId.hashCode()
        return result
    }

    override fun toString(): String {
        return "EssentialMessageData(" +
                "id=" + id +
                ", author=" + author +
                ", status=" + status +
                ", received=" + received +
                ", created=" + created +
                ", content=" + content +
                ", metadata=" + metadata +
                ", sourceId=" + sourceId +
                ", localId=" + localId +
                ')'
    }
}
