/*
 * Wraps one link click as a suspend block over a coroutine scope, which hands the URL, its source
 * and a launcher built on the request to handleUrlClick.
 */
package app.conversation3

import chat.cells.MessageActionType
import kotlinx.coroutines.CoroutineScope
import transition.LaunchIntentRequest

/** Opens [url], which came from [urlSource], through [request]. */
class UrlClickHandler(
    private val url: String,
    private val request: LaunchIntentRequest,
    private val urlSource: MessageActionType,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    /**
     * request.launch is not called here but passed as a lambda, so running it is left to
     * handleUrlClick; the scope argument goes unused.
     */
    override suspend fun invoke(scope: CoroutineScope) = handleUrlClick(url, { request.launch(url, urlSource) }, urlSource)
}
