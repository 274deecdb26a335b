package res

typealias ResourcesCompat = androidx.core.content.res.ResourcesCompat
