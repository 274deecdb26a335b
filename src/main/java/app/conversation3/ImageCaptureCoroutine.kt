/*
 * Asks the controller to start a standard camera image-capture intent, gated by the given runtime
 * permission.
 */
package app.conversation3

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import permissions.RuntimePermission

class ImageCaptureCoroutine(
    private val controller: ConversationScreenController,
    private val runtimePermission: RuntimePermission
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        controller.startIntentWithPermission(runtimePermission, false, intent)
    }
}
