/*
 * Produces an updated copy of a bottom sheet value from the conversation screen's current state: a
 * BottomSheetState receives the attachment-permission rationale and settings strings, visibility
 * from showDeniedPermission and theme colours, while a BottomSheetConfig gets its click handlers
 * set and its nested state sent through a new seed-0 instance.
 */
package app.conversation3

import android.content.Context
import com.beldator.kai.R
import ui.bottomsheet.BottomSheetConfig
import ui.bottomsheet.BottomSheetState
import zendesk.messaging.android.internal.conversationscreen.ConversationScreenView

/** Updates the bottom sheet's state when [seed] is 0, its rendering otherwise. */
internal class BottomSheetStateLambda(
    private val context: Context,
    private val view: ConversationScreenView,
    private val seed: Int
) : Function1<Any, Any> {
    override fun invoke(p1: Any): Any =
        when (seed) {
            0 -> (p1 as BottomSheetState).copy(
                context.getString(R.string.zuia_attachment_permissions_rationale),
                context.getString(R.string.zuia_settings),
                showBottomSheet = view.a.state.showDeniedPermission,
                backgroundColor = view.a.state.colorTheme?.primaryColor,
                messageTextColor = view.a.state.colorTheme?.onPrimary,
                actionTextColor = view.a.state.colorTheme?.onPrimary
            )

            else -> BottomSheetConfig((p1 as BottomSheetConfig).toBuilder().apply {
                onPrimaryClick = view.a.onBottomSheetActionClicked

                onSecondaryClick = view.a.onBottomSheetDismissed

                // Delegating to seed 0 keeps the nested sheet state identical to a direct seed-0
                // update.
                sheetState = BottomSheetStateLambda(context, view, 0).invoke(sheetState) as BottomSheetState
            })
        }
}
