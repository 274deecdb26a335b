package chat.cells

import messaging.FileUploader

/**
 * Forwards each clicked uri and its source to ConversationUtils.notifyActionType along with the
 * uploader.
 */
class LinkClickHandler(private val actions: FileUploader, val kind: Int) : (String, String) -> Unit {
    override fun invoke(uri: String, source: String) {
        ConversationUtils.notifyActionType(source, actions, uri)
    }
}
