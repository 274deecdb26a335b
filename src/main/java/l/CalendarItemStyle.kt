package l

import android.content.Context

/** The style of one kind of calendar item: its style resource in a context. */
class CalendarItemStyle(val styleResId: Int, val context: Context) {
    companion object {
        @JvmStatic fun b(styleResId: Int, context: Context) = CalendarItemStyle(styleResId, context)
    }
}
