package content

typealias ContextCompat = androidx.core.content.ContextCompat
