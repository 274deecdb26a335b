/*
 * Looks up the conversation cell's last-message view once, at construction.
 */
package widgets

import android.view.View
import com.beldator.kai.R

/** The cell's last-message label. */
class LastMessageHolder(view: View) {
    val textView: View? = view.findViewById<View>(R.id.zuia_conversation_last_message)
}
