package messaging.receipt

/** Where a message receipt shows relative to its message. */
enum class MessageReceiptPosition {
    NONE,
    INBOUND_FAILED
}
