package app.storage

import android.content.SharedPreferences
import messaging.receipt.MessageReceiptPosition
import messaging.receipt.MessageReceiptState
import messaging.receipt.MessageReceiptStateEditor
import messaging.receipt.MessageReceiptStateHolder

/**
 * Shared block bound to [key]: kind 0 removes the key from a [SharedPreferences.Editor],
 * kind 1 builds a failed inbound receipt state labelled with the key, any other kind builds
 * a receipt holder with that state.
 */
class PreferenceKeyLambda(val key: String, val kind: Int) : (Any) -> Any {

    override fun invoke(o: Any): Any = when (kind) {
        0 -> {
            val editor = o as SharedPreferences.Editor
            // remove only stages the deletion. It takes effect when the caller applies or commits
            // the editor.
            editor.remove(key)
            Unit
        }
        1 -> {
            // Each copy returns a new state, so the label and the failed position are both set on
            // a fresh default state.
            MessageReceiptState()
                .copy(label = key)
                .copy(messageReceiptPosition = MessageReceiptPosition.INBOUND_FAILED)
        }
        else -> {
            val builder = MessageReceiptStateEditor()
            // Kind 1 ignores its argument, so the builder's current state is replaced rather than
            // updated.
            val stateUpdate = PreferenceKeyLambda(key, 1)
            builder.state = stateUpdate.invoke(builder.state) as MessageReceiptState
            MessageReceiptStateHolder(builder)
        }
    }
}
