package app.conversation3

import android.content.Intent
import app.datastore.ConversationKitUpload
import app.util.MessagingUtils.Companion.extractUris
import datastore.impl.FlowWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import permissions.RuntimePermission

/** How the user answered for one permission; [canAskAgain] is false once the system will not ask again. */
class PermissionState(val permission: String, val isDenied: Boolean, val canAskAgain: Boolean)

/** Emits the states of [permissions] once asked. */
class RuntimePermissionRequest(
    private val permission: RuntimePermission,
    private val permissions: List<String>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend (FlowCollector<List<PermissionState>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<PermissionState>>) =
        permission.requestRuntimePermissions(permissions).collect(collector)
}

/** Hands the states of the asked [permissions] to the controller. */
class PermissionRequestCollector(
    private val permissions: List<String>,
    private val controller: ConversationScreenController,
    private val permission: RuntimePermission
) : FlowCollector<List<PermissionState>> {
    override suspend fun emit(value: List<PermissionState>) {
        // Whatever the answer for notifications, there is nothing to show for it.
        if (permissions.any { it != "android.permission.POST_NOTIFICATIONS" }) controller.handlePermissionStates(value, permission, null)
    }
}

/** Starts [intent] (a picker or the camera) and emits the files it gave. */
class IntentPermissionFlow(
    private val intent: Intent,
    private val permission: RuntimePermission,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend (FlowCollector<List<ConversationKitUpload>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<ConversationKitUpload>>) {
        val result = permission.requestPermission(intent) ?: return
        collector.emit(result.extractUris.map { ConversationKitUpload.of(permission.context, it) })
    }
}

/** Kind 1: sends the files that a picker gave, one message each. */
class PermissionHandlerLambda(
    private val kind: Int,
    private val controller: ConversationScreenController,
    private val permission: RuntimePermission
) : FlowCollector<List<ConversationKitUpload>> {
    override suspend fun emit(value: List<ConversationKitUpload>) = controller.sendUploadFiles(value)
}

/**
 * Asks for the permission that [intent] needs (the camera's for a capture, reading images for a
 * pick); granted, the intent's files are sent; refused, the controller shows the rationale.
 */
fun ConversationScreenController.startIntentWithPermission(permission: RuntimePermission, allowMultiple: Boolean, intent: Intent) {
    val needed = if (intent.action == "android.media.action.IMAGE_CAPTURE") "android.permission.CAMERA" else "android.permission.READ_MEDIA_IMAGES"
    if (allowMultiple) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    coroutineScope.launch {
        FlowWrapper(RuntimePermissionRequest(permission, listOf(needed), null)).collect { states ->
            // No states: the request was cancelled (another one was pending), so nothing is done.
            if (states.isEmpty()) return@collect
            if (states.none { it.isDenied }) {
                viewModel.dispatch(PermissionGranted)
                FlowWrapper(IntentPermissionFlow(intent, permission, null)).collect(PermissionHandlerLambda(1, this@startIntentWithPermission, permission))
            } else {
                handlePermissionStates(states, permission, null)
            }
        }
    }
}
