package drawable

typealias DrawableCompat = androidx.core.graphics.drawable.DrawableCompat
