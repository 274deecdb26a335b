package layout

import androidx.core.util.Consumer
import layoutinfo.LayoutInfo

/** Hands each new layout of a window to [consumer]. */
class LayoutChangeListener(@JvmField val consumer: Consumer<LayoutInfo>)
