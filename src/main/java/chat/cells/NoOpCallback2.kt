package chat.cells

import form.field.DisplayedFieldValue
import messaging.model.ConversationMessage
import kotlin.Unit

/**
 * Does nothing beyond casting its arguments, so a wrong type still throws. Kind 0 expects a List
 * and a ConversationMessage; other kinds expect a DisplayedFieldValue and a String.
 */
class NoOpCallback2(private val kind: Int) : Function2<Any, Any, Unit> {
    override fun invoke(any: Any, other: Any) {
        when (kind) {
            0 -> {
                (any as List<*>)
                (other as ConversationMessage)
                return
            }
            else -> {
                (any as DisplayedFieldValue)
                (other as String)
                return
            }
        }
    }

    companion object {
        @JvmField
        val MESSAGE_LIST_NO_OP = NoOpCallback2(0)

        @JvmField
        val EVENT_NO_OP = NoOpCallback2(1)
    }
}
