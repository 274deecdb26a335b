/*
 * Immutable snapshot of the message log: its entries, scroll and announcement flags, displayed
 * field values, and optional color overrides, where null means unset.
 */
package chat.cells

data class MessageLogState(
    val messageLogEntryList: List<*>,
    val shouldScrollToBottom: Boolean,
    val mapOfDisplayedFields: Map<*, *>,
    val shouldAnnounceMessage: Boolean,
    val outboundMessageColor: Int?,
    val actionColor: Int?,
    val disabledActionColor: Int?,
    val onActionColor: Int?,
    val notifyColor: Int?,
    val iconColor: Int?,
    val outboundMessageTextColor: Int?,
    val onBackgroundColor: Int?
)
