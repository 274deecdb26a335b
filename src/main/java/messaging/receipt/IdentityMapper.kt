/*
 * Maps a receipt state holder to itself, returning the same instance unchanged.
 */
package messaging.receipt

internal object IdentityMapper : (MessageReceiptStateHolder) -> MessageReceiptStateHolder {
    override fun invoke(p1: MessageReceiptStateHolder): MessageReceiptStateHolder {
        return p1
    }
}
