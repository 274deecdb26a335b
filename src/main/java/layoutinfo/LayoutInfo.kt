package layoutinfo

import android.graphics.Rect

/** A window's layout: the bounds of the display features (folds, hinges) on it. */
class LayoutInfo(@JvmField val displayFeatures: List<Rect>)
