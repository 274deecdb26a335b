package zendesk.messaging.android.internal.conversationscreen.messagelog

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.cells.FocusChangeListener
import chat.cells.ScrollOnLayoutListener
import java.util.concurrent.atomic.AtomicInteger

/**
 * The message log: its list [a] keeps its place when the log's height changes, except while the
 * input has focus ([f]). [e] is how far the list was from its end when the input last lost focus.
 */
class MessageLogView(context: Context) : FrameLayout(context) {
    val a = RecyclerView(context)
    val e = AtomicInteger()
    var f = false

    init {
        a.layoutManager = LinearLayoutManager(context)
        addView(a, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addOnLayoutChangeListener(ScrollOnLayoutListener(this))
        viewTreeObserver.addOnGlobalFocusChangeListener(FocusChangeListener(this))
    }
}
