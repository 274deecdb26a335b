package theme

import android.content.Context
import android.util.TypedValue

/** The colour that the theme gives attribute [attr]. */
fun Context.resolveColorAttr(attr: Int): Int = TypedValue().also { theme.resolveAttribute(attr, it, true) }.data
