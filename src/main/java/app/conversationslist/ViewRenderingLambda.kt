/*
 * Rebuilds the button, error bottom sheet and retry error parts of the conversations list screen,
 * chosen by type, from the screen view's current rendering state plus strings and colors read
 * through the context. Types 1, 3 and the default take a whole rendering, swap in click handlers
 * bound to the screen view and pass the nested state through a sibling updater: 0 for the button,
 * 2 for the sheet, ActionCallback for retry. Results are returned as Any?, so callers cast them.
 */
package app.conversationslist

import android.content.Context
import ui.bottomsheet.BottomSheetConfig
import ui.bottomsheet.BottomSheetRenderingBuilder
import ui.bottomsheet.BottomSheetState
import button.ButtonRendering
import button.ButtonState
import app.retry.RetryErrorRendering
import app.retry.RetryErrorRenderingBuilder
import app.retry.RetryErrorState
import app.util.ActionCallback
import app.util.ColorCompat
import com.beldator.kai.R
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListScreenView

class ViewRenderingLambda(
    val context: Context,
    val view: ConversationsListScreenView,
    val type: Int,
) : (Any?) -> Any? {
    /**
     * The secondary constructor fixes type 3, which gives the bottom sheet updater.
     */
    constructor(view: ConversationsListScreenView, context: Context) : this(context, view, 3)
    override fun invoke(o1: Any?): Any? {
        val screenView = view
        val viewContext = context
        return when(this@ViewRenderingLambda.type) {
            0 -> {
                val state = o1 as ButtonState
                // Every field comes from the screen state. With no color theme, all three colors
                // are null, and isLoading is true only while creation is LOADING.
                val text = viewContext.getString(R.string.zma_new_conversation_button)
                val buttonTheme = screenView.rendering.state.colorTheme
                val backgroundColor = buttonTheme?.actionColor
                val screenState = screenView.rendering.state
                val isLoading = screenState.createConversationState == CreateConversationState.LOADING
                val textTheme = screenState.colorTheme
                val textColor = textTheme?.onActionColor
                val loaderTheme = screenView.rendering.state.colorTheme
                val loadingColor = loaderTheme?.onActionColor
                ButtonState(text, isLoading, backgroundColor, textColor, loadingColor)
            }
            1 -> {
                val rendering = o1 as ButtonRendering
                val builder = rendering.toBuilder()
                // The nested button state comes from type 0. The click always goes to the
                // rendering's onCreateConversationClicked through ClickActionLambda type 0.
                builder.state = ViewRenderingLambda(viewContext, screenView, 0).invoke(builder.state) as ButtonState
                builder.onClick = ClickActionLambda(screenView, 0)
                ButtonRendering(builder)
            }
            2 -> {
                val state = o1 as BottomSheetState
                val messageText = viewContext.getString(R.string.zma_new_conversation_error_alert)
                val actionText = viewContext.getString(R.string.zma_new_conversation_error_alert_dismiss_button)
                val backgroundColor = ColorCompat.getColor(viewContext, R.color.zma_color_danger)
                val messageTextColor = ColorCompat.getColor(viewContext, R.color.zma_color_on_danger)
                val actionTextColor = ColorCompat.getColor(viewContext, R.color.zma_color_on_danger)
                // The sheet shows only while creation is FAILED, so it hides again once the state
                // leaves FAILED. Text and colors come from fixed resources, and the message and
                // action text share the on-danger color.
                val showBottomSheet = screenView.rendering.state.createConversationState == CreateConversationState.FAILED
                // copy keeps every other field of the incoming sheet state.
                state.copy(
                    messageText = messageText,
                    actionText = actionText,
                    showBottomSheet = showBottomSheet,
                    backgroundColor = backgroundColor,
                    messageTextColor = messageTextColor,
                    actionTextColor = actionTextColor
                )
            }
            3 -> {
                val rendering = o1 as BottomSheetConfig
                val builder = BottomSheetRenderingBuilder()
                // The incoming callbacks and sheet state are copied first, but both callbacks are
                // overwritten below. The sheet state keeps only the fields that type 2 does not
                // set.
                builder.onPrimaryClick = rendering.onPrimaryClick
                builder.onSecondaryClick = rendering.onSecondaryClick
                builder.sheetState = rendering.sheetState
                // The primary click is replaced with one that dismisses the sheet and then
                // notifies the rendering; the sheet cancelled (by hand or by time) notifies it too.
                builder.onPrimaryClick = ClickActionLambda(screenView, 1)
                builder.onSecondaryClick = screenView.rendering.onDismissCreateConversationError
                builder.sheetState = ViewRenderingLambda(viewContext, screenView, 2).invoke(builder.sheetState) as BottomSheetState
                BottomSheetConfig(builder)
            }
            else -> {
                val rendering = o1 as RetryErrorRendering
                // ActionCallback type 8 receives the context and the retry label to produce the
                // new state. The click is replaced by ClickActionLambda type 2, which calls
                // onRetryClicked.
                val retryText = viewContext.getString(R.string.zuia_conversations_list_tap_to_retry_message_label)
                val builder = RetryErrorRenderingBuilder()
                builder.onClick = rendering.onClick
                builder.state = rendering.state
                builder.state = ActionCallback(8, viewContext, retryText).invoke(builder.state) as RetryErrorState
                builder.onClick = ClickActionLambda(screenView, 2)
                RetryErrorRendering(builder)
            }
        }
    }
}
