package messaging

import chat.cells.MessageActionType

/** Hands a URI that a message cell opens, with the kind of source it came from, to [onUri]. */
class FileUploader(private val onUri: (String, MessageActionType) -> Unit) {
    fun notify(uri: String, type: MessageActionType) = onUri(uri, type)
}
