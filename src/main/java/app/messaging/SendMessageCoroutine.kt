package app.messaging

import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKit
import app.conversation.kit.ConversationSuccess
import app.model.Environment
import logging.LogTags

private suspend fun SendMessageCoroutine(source: ConnectionStatusMappings, channel: ConversationKit) {
    // The current state is read; a failed read sets NEW, a successful one REPEAT.
    when (val result = channel.fetchVisitTypeResult()) {
        is ConversationFailure -> {
            result.cause
            // Only the log level is read; no message is written.
            LogTags.level
            channel.setState(Environment.NEW)
            return
        }
        is ConversationSuccess -> result.value
    }
    channel.setState(Environment.REPEAT)
}
