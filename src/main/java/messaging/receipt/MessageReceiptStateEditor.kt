package messaging.receipt

import androidx.annotation.ColorInt

/**
 * Builder for the message receipt state
 * @property state the built state
 */
public class MessageReceiptStateEditor {
    /**
     * Starts from defaults: empty label, position NONE, icon shown, no colors.
     */
    public var state: MessageReceiptState = MessageReceiptState()

    /**
     * The color that will be applied to the message receipt label
     */
    public fun setLabelColor(@ColorInt labelColor: Int) {
        // Each setter replaces state with a copy, so earlier read states stay unchanged.
        state = state.copy(labelColor = labelColor)
    }

    /**
     * The color that will be applied to the message receipt icon
     */
    public fun setIconColor(@ColorInt iconColor: Int) {
        state = state.copy(iconColor = iconColor)
    }

    /**
     * The position that the message receipt should occupy relative to its message.
     */
    public fun setMessageReceiptPosition(messageReceiptPosition: MessageReceiptPosition) {
        state = state.copy(messageReceiptPosition = messageReceiptPosition)
    }
}
