/*
 * Holds the message log's callbacks, action listener and layout state, each read once from the
 * builder when the object is constructed.
 */
package chat.cells

import messaging.FileUploader

class MessageLogConfig(builder: MessageLogConfigBuilder) {
    /**
     * The callbacks are star-projected function types, so a caller must cast one to a concrete
     * type before invoking it.
     */
    val onCellClicked: Function1<*, *>? = builder.onCellClicked
    val onCellTextClicked: Function1<*, *>? = builder.onCellTextClicked
    val actionListener: FileUploader? = builder.actionListener
    val onActionButtonClicked: Function1<*,
            *>? = builder.onActionButtonClicked
    val onCellClickedAlt: Function2<*, *, *>? = builder.onCellClickedAlt
    val onLinkClicked: Function1<*, *>? = builder.onLinkClicked
    val onReplyClicked: Function2<*, *, *>? = builder.onReplyClicked
    val onWebViewClicked: Function1<*,
            *>? = builder.onWebViewClicked
    val onDismissed: Function0<*>? = builder.onDismissed
    val messageLogLayout: MessageLogState = builder.messageLogLayout
}
