/*
 * Registers three handlers on the activity's messenger as soon as it is constructed: accessibility
 * messages through a BasicMessageChannel with the standard codec, text input method calls decoded
 * into EditingState and EditorConfiguration values, and the reply channel handled by a
 * ReplyHolder. Each target is wrapped in a MultiTaskHandler. The init block reads
 * activity.messenger, so the messenger must exist before this is built.
 */
package embedding

import accessibility.AccessibilityMessageHandler
import app.imagepicker.StandardMessageCodec
import app.support.MultiTaskHandler
import channel.MethodChannel
import com.google.firebase.messaging.BasicMessageChannel
import holder.ReplyHolder
import io.flutter.plugin.editing.TextInputPlugin
import textinput.EditingState
import textinput.EditorConfiguration

/**
 * The engine's own channels on the activity's messenger, acting on the activity's view: the
 * accessibility channel, the text input channel and the channel that carries an awaited reply
 * ([replies]) from Dart.
 */
class EmbeddingChannels(activity: BaseActivity) {
    val textInput = TextInputPlugin(activity.window.decorView)
    val replies = ReplyHolder()

    init {
        val accessibility = BasicMessageChannel().apply { c = AccessibilityMessageHandler(io.flutter.view.AccessibilityBridge(textInput.a)) }
        BasicMessageChannel(activity.messenger, ACCESSIBILITY_CHANNEL, StandardMessageCodec(), null).setMessageHandler(MultiTaskHandler(accessibility, 0))
        val handler = MultiTaskHandler(textInput, 0)
        MethodChannel(activity.messenger, TEXT_INPUT_CHANNEL).setMethodCallHandler { call, result ->
            val args = call.arguments
            // Only the four methods below are handled; any other returns notImplemented and skips
            // the null reply.
            when (call.method) {
                "TextInput.setClient" -> (args as List<*>).let { handler.startEditing(it[0] as Int, configuration(it[1] as Map<*, *>)) }
                "TextInput.setEditingState" -> handler.updateEditingValue(editingState(args as Map<*, *>))
                "TextInput.setEditableSizeAndTransform" -> (args as Map<*, *>).let { size ->
                    handler.updateRectFromMatrix(size["width"] as Double, size["height"] as Double, (size["transform"] as List<*>).map { it as Double }.toDoubleArray())
                }
                "TextInput.setPlatformViewClient" -> handler.setFocusState(call.argument<Int>("platformViewId")!!, call.argument<Boolean>("usesVirtualDisplay")!!)
                else -> return@setMethodCallHandler result.notImplemented()
            }
            // Every handled method is acknowledged with a null result once its handler call
            // returns.
            result.onResult(null)
        }
        // This handler is set on the messenger directly, with no codec, so it receives each
        // message's ByteBuffer as sent.
        activity.messenger.setMessageHandler(REPLY_CHANNEL, MultiTaskHandler(replies, 0))
    }

    /**
     * For example, text "hi" with composingBase -1 and composingExtent -1 becomes
     * EditingState("hi", -1, -1); a missing key throws at its cast.
     */
    private fun editingState(state: Map<*, *>) = EditingState(state["text"] as String, state["composingBase"] as Int, state["composingExtent"] as Int)

    /**
     * The autofill entry and its editingValue are both optional; either one missing gives null in
     * its place, not an error.
     */
    private fun configuration(config: Map<*, *>) =
        EditorConfiguration((config["autofill"] as Map<*, *>?)?.let { EditorConfiguration.Autofill((it["editingValue"] as Map<*, *>?)?.let(::editingState)) })

    companion object {
        const val ACCESSIBILITY_CHANNEL = "flutter/accessibility"
        const val TEXT_INPUT_CHANNEL = "flutter/textinput"
        const val REPLY_CHANNEL = "kai/reply"
    }
}
