package messaging.receipt

import androidx.annotation.ColorInt
import androidx.annotation.VisibleForTesting

/**
 * The state that details the UI appearance of the Message Receipt component
 * @property label The message receipt label
 * @property messageReceiptPosition The location that a message receipt should be visually associated with relative to its message
 * @property showIcon if the icon should be shown or not
 * @property labelColor the color of the label
 * @property iconColor the color of the icon
 * @property shouldAnimateReceipt if the component should animate in the receipt or not
 */
public data class MessageReceiptState(
    @get:VisibleForTesting
    @JvmSynthetic
    internal val label: String = "",
    internal val messageReceiptPosition: MessageReceiptPosition = MessageReceiptPosition.NONE,
    internal val showIcon: Boolean = true,
    @ColorInt internal val labelColor: Int? = null,
    @ColorInt internal val iconColor: Int? = null,
    @get:VisibleForTesting
    @JvmSynthetic
    internal val shouldAnimateReceipt: Boolean = false
)
