/*
 * Shows a dialog whose texts, colors and click handlers come from a BottomSheetConfig that each
 * render call transforms. Any color missing from the sheet state falls back to a theme attribute.
 * When the state asks to be shown and the dialog is hidden, it shows and starts a main-thread
 * coroutine that auto-dismisses after the configured duration. Both dismiss and detaching from the
 * window cancel that scope.
 */
package ui.bottomsheet

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.beldator.kai.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ui.rendering.ConversationScreenRenderer
import theme.resolveColorAttr

/**
 * This class provides the UI needed to render a [BottomSheet].
 *
 * @param context: Context to be used when creating the view.
 */
internal class BottomSheetView
@JvmOverloads
constructor(
    context: Context,
) : Dialog(context), ConversationScreenRenderer<BottomSheetConfig> {
    private val containerView: LinearLayout?
    private val messageView: TextView?
    private val actionView: TextView?
    private var renderJob: CoroutineScope? = null

    // Replaced on every render, and read again by the click and cancel listeners when they fire.
    internal var renderState: BottomSheetConfig = BottomSheetConfig(BottomSheetRenderingBuilder())

    init {
        context.theme.applyStyle(R.style.ThemeOverlay_ZendeskComponents_BottomSheetStyle, false)
        setContentView(R.layout.zuia_bottom_sheet_view)

        containerView = findViewById(R.id.zuia_bottom_sheet_container)
        messageView = findViewById(R.id.zuia_bottom_sheet_message_text)
        actionView = findViewById(R.id.zuia_bottom_sheet_actions_text)
        // The identity transform applies the initial config to the views without changing it.
        render(IdentityTransform.IDENTITY)
        setCancelable(true)
    }

    override fun render(renderingUpdate: (BottomSheetConfig) -> BottomSheetConfig) {
        renderState = renderingUpdate(renderState)
        val currentState = renderState.sheetState

        val backgroundColorInt: Int = currentState.backgroundColor ?: context.resolveColorAttr(R.attr.colorPrimary)
        val messageTextColorInt: Int = currentState.messageTextColor ?: context.resolveColorAttr(R.attr.bottomSheetMessageTextColor)
        val actionTextColorInt: Int = currentState.actionTextColor ?: context.resolveColorAttr(R.attr.bottomSheetActionTextColor)

        containerView?.setBackgroundColor(backgroundColorInt)
        messageView?.text = currentState.messageText
        messageView?.setTextColor(messageTextColorInt)
        actionView?.text = currentState.actionText
        actionView?.setTextColor(actionTextColorInt)
        // The handler reads renderState at click time, so a later render changes what runs even
        // without re-registering.
        actionView?.setOnClickListener { renderState.onPrimaryClick() }
        // With cancelable set to true, a back press and autoDismiss's cancel() both end up calling
        // onSecondaryClick.
        setOnCancelListener {
            renderState.onSecondaryClick()
        }

        // The isShowing check stops repeated renders from showing the dialog twice or starting a
        // second auto-dismiss scope.
        if (currentState.showBottomSheet && !isShowing) {
            show()
            renderJob = CoroutineScope(Dispatchers.Main).apply {
                launch {
                    autoDismiss()
                }
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling stops a pending autoDismiss, so it cannot cancel a later showing of the
        // dialog.
        renderJob?.cancel()
        renderJob = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        renderJob?.cancel()
        renderJob = null
    }
}
