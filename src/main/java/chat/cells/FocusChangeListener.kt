/*
 * Tracks whether the message input field holds focus and records it in the MessageLogView's
 * inputHasFocus flag, which ScrollOnLayoutListener reads. Gaining focus stops any running scroll
 * of the list.
 */
package chat.cells

import android.view.View
import android.view.ViewTreeObserver
import com.beldator.kai.R
import androidx.core.view.ViewCompat
import zendesk.messaging.android.internal.conversationscreen.messagelog.MessageLogView

class FocusChangeListener(
    private val messageLogView: MessageLogView
) : ViewTreeObserver.OnGlobalFocusChangeListener {
    override fun onGlobalFocusChanged(o: View?, n: View?) {
        messageLogView.recyclerView.let { recyclerView ->
            if (n != null && n.id == R.id.zuia_field_input) {
                messageLogView.inputHasFocus = true
                recyclerView.stopScroll()
            } else {
                messageLogView.inputHasFocus = false
                // When focus moves anywhere else, this runnable is queued for the list's next
                // animation frame rather than run at once.
                ViewCompat.postOnAnimation(
                    recyclerView,
                    ActionRunnable(
                        11,
                        recyclerView,
                        messageLogView
                    )
                )
            }
        }
    }
}
