package messaging.receipt

/**
 * Contains the current state for this component.
 * @param builder filled builder
 * @property state current state
 */
public class MessageReceiptStateHolder(
    builder: MessageReceiptStateEditor
) {
    /**
     * Read once at construction; later builder changes are not reflected.
     */
    public val state: MessageReceiptState = builder.state
}
