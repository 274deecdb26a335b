package messaging.receipt

import android.widget.LinearLayout
import zendesk.ui.android.conversation.receipt.MessageReceiptView

/**
 * Adds the receipt and, when shown, the icon to a layout.
 * Variants 0 and 1 place the icon before the receipt, any other variant after it.
 */
internal class ReceiptIconFormatter(
    private val view: MessageReceiptView,
    private val variant: Int
) : (LinearLayout) -> Unit {

    override fun invoke(p1: LinearLayout) {
        with(view) {
            // Variants 0 and 1 produce the same layout order.
            when (variant) {
                0 -> {
                    // The receipt is always added; the icon only when showIcon is true.
                    if (stateHolder.state.showIcon) p1.addView(iconView)
                    p1.addView(receiptView)
                }
                1 -> {
                    if (stateHolder.state.showIcon) p1.addView(iconView)
                    p1.addView(receiptView)
                }
                else -> {
                    // Adding the receipt first places the icon after it.
                    p1.addView(receiptView)
                    if (stateHolder.state.showIcon) p1.addView(iconView)
                }
            }
        }
    }
}
