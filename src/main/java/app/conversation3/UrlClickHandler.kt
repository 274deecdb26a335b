/*
 * Calls onClick exactly once for any url; the tel: and mailto: prefixes are checked first but lead
 * to the same call.
 */
package app.conversation3

import links.UrlSource

fun handleUrlClick(url: String, onClick: () -> Unit, urlSource: UrlSource) {
    when {
        url.startsWith("tel:") -> {
            // Call handling
            onClick()
        }
        url.startsWith("mailto:") -> {
            // Email handling
            onClick()
        }
        else -> {
            onClick()
        }
    }
}
