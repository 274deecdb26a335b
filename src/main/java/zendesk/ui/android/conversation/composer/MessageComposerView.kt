package zendesk.ui.android.conversation.composer

import ui.composer.MessageComposerRendering

/**
 * The composer under the names that a text watcher uses: [a] enables its send button, [d] is its
 * rendering, whose own [d] takes the typed text.
 */
typealias MessageComposerView = ui.composer.MessageComposerView

fun MessageComposerView.a(enabled: Boolean) {
    sendButton.isEnabled = enabled
}

val MessageComposerView.d get() = rendering

val MessageComposerRendering.d get() = onTextChanges
