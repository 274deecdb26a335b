package androidx.lifecycle

import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationResult
import app.conversation.kit.LogoutUserCompleted
import app.conversation.kit.UserAccessRevoked
import app.conversation4.UserAccessRevoked as AccessRevokedResult

/** The event that a store result of [kind] gives, made when the builder asks for it. */
class LazyResultEvent(private val captured: Any?, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        16 -> LogoutUserCompleted(captured as ConversationResult)
        24 -> UserAccessRevoked(((captured as AccessRevokedResult).result as ConversationFailure).cause)
        else -> throw UnsupportedOperationException("No event is known for kind $kind")
    }
}
