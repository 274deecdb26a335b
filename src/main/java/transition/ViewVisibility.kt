package transition

import android.view.View

/** How a fragment's view shows. */
enum class ViewVisibility {
    VISIBLE, INVISIBLE, GONE;

    companion object {
        /** A shown view that is fully transparent counts as INVISIBLE. */
        fun from(view: View): ViewVisibility =
            if (view.alpha == 0f && view.visibility == View.VISIBLE) INVISIBLE
            else when (view.visibility) { View.VISIBLE -> VISIBLE; View.INVISIBLE -> INVISIBLE; else -> GONE }
    }
}
