package chat.cells

import android.widget.LinearLayout
import android.widget.TextView
import app.model.MessageActionItem

/** Adds a button per action to [container]; a click hands on its URI and type. One without a URI is disabled. */
internal fun addActionButtons(
    container: LinearLayout,
    actions: List<MessageActionItem>?,
    color: Int?,
    disabledColor: Int?,
    onClick: (String, String) -> Unit
) {
    actions?.forEach { action ->
        container.addView(TextView(container.context).apply {
            text = action.text
            isEnabled = action.uri != null
            (if (isEnabled) color else disabledColor)?.let(::setTextColor)
            setOnClickListener { onClick(action.uri!!, action.type.orEmpty()) }
        })
    }
}
