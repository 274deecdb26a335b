package loader

import android.net.Uri

/** Loads URIs through [load]; [loadPending] is set while a deferred load waits to run. */
class UriLoader(private val load: (Uri) -> Unit) {
    @JvmField var loadPending = false

    fun loadImmediately(uri: Uri) = load(uri)
}
