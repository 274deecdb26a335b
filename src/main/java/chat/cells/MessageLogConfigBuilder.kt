/*
 * Holds untyped callback slots and a file uploader from which a message log config is made; each
 * slot stays null until a caller sets it.
 */
package chat.cells

import messaging.FileUploader

/** The values a [MessageLogConfig] is made from. */
class MessageLogConfigBuilder(var messageLogLayout: MessageLogState) {
    var onCellClicked: Function1<*, *>? = null
    var onCellTextClicked: Function1<*, *>? = null
    var onActionButtonClicked: Function1<*, *>? = null
    var onLinkClicked: Function1<*, *>? = null
    var onWebViewClicked: Function1<*, *>? = null
    var onCellClickedAlt: Function2<*, *, *>? = null
    var onReplyClicked: Function2<*, *, *>? = null
    var onDismissed: Function0<*>? = null
    var actionListener: FileUploader? = null
}
