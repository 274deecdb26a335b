package chat.cells

import messaging.FileUploader

/**
 * Forwards each clicked uri and its source to CellUtils.notifyActionType along with the
 * uploader.
 */
class LinkClickHandler(private val actions: FileUploader, val kind: Int) : (String, String) -> Unit {
    override fun invoke(uri: String, source: String) {
        CellUtils.notifyActionType(source, actions, uri)
    }
}
