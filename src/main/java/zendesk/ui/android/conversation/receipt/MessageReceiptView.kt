package zendesk.ui.android.conversation.receipt

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import messaging.receipt.MessageReceiptStateEditor
import messaging.receipt.MessageReceiptStateHolder

/** The receipt under a message: a label ([receiptView]) and a status icon ([iconView]). */
class MessageReceiptView(context: Context) : LinearLayout(context) {

    val receiptView = TextView(context)

    val iconView = ImageView(context)

    var stateHolder = MessageReceiptStateHolder(MessageReceiptStateEditor())

    /** Fades the label in. */
    fun animateReceipt() {
        receiptView.animate().alpha(1f).setDuration(300).start()
    }
}
