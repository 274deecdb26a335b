/*
 * Drives the message input row from an immutable rendering that holds the state and the callbacks.
 * render hands the current rendering to an update function, keeps the result and pushes its state
 * onto the widgets. The listeners read `rendering` when an event fires, so callbacks swapped in by
 * render take effect without re-registering anything. toBuilder copies a rendering into a fresh
 * builder, so an update can change one field and build a new rendering.
 */
package ui.composer

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import com.beldator.kai.R
import ui.rendering.ConversationScreenRenderer

/** What the composer shows: its colours, whether it takes input, its buttons, limit and text. */
data class MessageComposerState(
    val actionColor: Int? = null,
    val tintColor: Int? = null,
    val enabled: Boolean = true,
    val showAttachButton: Boolean = false,
    val showTypingIndicator: Boolean = true,
    val showSendButton: Boolean = true,
    val characterLimit: Int = Int.MAX_VALUE,
    val composerText: String = ""
)

/**
 * Mutable holder for a rendering; its callbacks default to doing nothing.
 */
class MessageComposerRenderingBuilder {
    var onSendButtonClicked: (String) -> Unit = {}
    var onAttachButtonClicked: (View) -> Unit = {}
    var onTyping: () -> Unit = {}
    var onTextChanges: (String) -> Unit = {}
    var state = MessageComposerState()
}

/** The composer's state and what its send, attach, typing and text changes call. */
class MessageComposerRendering(builder: MessageComposerRenderingBuilder = MessageComposerRenderingBuilder()) {
    /**
     * The values are copied at construction, so later changes to the builder do not affect this
     * rendering.
     */
    val onSendButtonClicked = builder.onSendButtonClicked
    val onAttachButtonClicked = builder.onAttachButtonClicked
    val onTyping = builder.onTyping
    val onTextChanges = builder.onTextChanges
    val state = builder.state

    fun toBuilder() = MessageComposerRenderingBuilder().also {
        it.onSendButtonClicked = onSendButtonClicked
        it.onAttachButtonClicked = onAttachButtonClicked
        it.onTyping = onTyping
        it.onTextChanges = onTextChanges
        it.state = state
    }
}

/** The input row under the message log: attach, the text and send (which hands on the trimmed text, if any). */
class MessageComposerView(context: Context) : LinearLayout(context), ConversationScreenRenderer<MessageComposerRendering> {
    /**
     * Only render replaces it, and every listener reads it at event time.
     */
    var rendering = MessageComposerRendering()
        private set
    val attachButton = Button(context).apply { setText(R.string.zuia_attach_button) }
    val input = EditText(context).apply { setHint(R.string.zuia_composer_hint) }
    val sendButton = Button(context).apply { setText(R.string.zuia_send_button) }
    /**
     * True only while render writes a stored draft, so the text watcher skips that change.
     */
    private var restoring = false

    init {
        addView(attachButton)
        // Zero width with weight 1 lets the input take the space left between the two buttons.
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(sendButton)
        input.doAfterTextChanged {
            if (restoring) return@doAfterTextChanged
            // Clearing the field does not count as typing, but onTextChanges still gets the empty
            // text.
            if (!it.isNullOrEmpty() && rendering.state.showTypingIndicator) rendering.onTyping()
            rendering.onTextChanges(it.toString())
        }
        sendButton.setOnClickListener {
            // "  hi " is sent as "hi". Text made only of blanks sends nothing and stays in the
            // field.
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                rendering.onSendButtonClicked(text)
                // Clearing fires the text watcher: onTextChanges("") runs, onTyping does not.
                input.text.clear()
            }
        }
        attachButton.setOnClickListener { rendering.onAttachButtonClicked(it) }
    }

    override fun render(renderingUpdate: (MessageComposerRendering) -> MessageComposerRendering) {
        val old = rendering.state
        rendering = renderingUpdate(rendering)
        val state = rendering.state
        input.isEnabled = state.enabled
        // The filter also cuts a longer draft set below, because setText passes text through the
        // input filters.
        input.filters = arrayOf(InputFilter.LengthFilter(state.characterLimit))
        // The draft is put back only when it changed and the field is empty, so text the user
        // typed is never overwritten. For example, old "" and new "draft" with an empty field sets
        // "draft"; with "abc" in the field nothing changes.
        if (state.composerText != old.composerText && input.text.isEmpty()) {
            // The stored draft is put back; that is not the user typing.
            restoring = true
            input.setText(state.composerText)
            restoring = false
        }
        attachButton.visibility = if (state.showAttachButton) View.VISIBLE else View.GONE
        sendButton.visibility = if (state.showSendButton) View.VISIBLE else View.GONE
        sendButton.isEnabled = state.enabled
        // A null colour leaves whatever colour was set before; it is not reset.
        state.actionColor?.let(sendButton::setTextColor)
        state.tintColor?.let(attachButton::setTextColor)
    }
}
