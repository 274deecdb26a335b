package messaging.receipt

import android.view.accessibility.AccessibilityEvent
import android.view.animation.AccelerateInterpolator
import zendesk.ui.android.conversation.receipt.MessageReceiptView

/**
 * Tasks run for a [MessageReceiptView]: announcing the receipt for accessibility,
 * animating the state icon and animating the receipt.
 * @param task one of the task constants in the companion object
 */
internal class MessageReceiptTask(
    private val view: MessageReceiptView,
    private val task: Int
) : Runnable {

    override fun run() {
        with(view) {
            when (task) {
                // A focus event makes accessibility services announce the receipt.
                ENABLE_MESSAGE_RECEIPT_ACCESSIBILITY ->
                    receiptView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                ANIMATE_STATE_ICON ->
                    with(iconView) {
                        // Pivots are in pixels, so scaling grows from near the view's top-left
                        // corner.
                        pivotX = 1.5f
                        pivotY = 1.0f
                        // Scales to full size over 600 ms, then chains the receipt animation task.
                        animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setInterpolator(AccelerateInterpolator())
                            .setDuration(600)
                            .withEndAction(MessageReceiptTask(view, ANIMATE_MESSAGE_RECEIPT))
                            .start()
                    }
                else -> animateReceipt()
            }
        }
    }

    companion object {
        const val ENABLE_MESSAGE_RECEIPT_ACCESSIBILITY = 0
        const val ANIMATE_STATE_ICON = 1
        const val ANIMATE_MESSAGE_RECEIPT = 2
    }
}
