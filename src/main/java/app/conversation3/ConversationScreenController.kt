/*
 * Holds the conversation screen's collaborators and runs its asynchronous work: opening tapped
 * URIs, requesting runtime permissions and handling their results. The constructor stores the
 * injected renderer, callbacks, helpers and view model, then creates callback objects bound to
 * this controller. handlePermissionStates reduces a list of per-permission states to one granted
 * flag. handlePermissionResult then dispatches a granted or denied event to the view model. On
 * denial it either follows an intent-based flow or tells the permission it was denied.
 */
package app.conversation3

import android.content.Intent
import androidx.lifecycle.LazyResultEvent
import chat.cells.MessageActionType
import datastore.impl.FlowWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import messaging.AttachmentIntents
import messaging.FileUploader
import messaging.VisibleScreenTracker
import permissions.RuntimePermission
import features.FeatureFlagManager
import transition.LaunchIntentRequest

class ConversationScreenController {

    val renderer: ConversationScreenRenderer
    val onBackButtonClicked: Function1<Any?, Unit>
    val onDeniedPermissionAction: Function0<Unit>
    val onAttachMenuItemClicked: Function1<RuntimePermission, Unit>
    val uriHandler: FileUploader
    val attachmentIntents: AttachmentIntents
    val coroutineScope: CoroutineScope
    val typingEvents: ConversationController
    val visibleScreenTracker: VisibleScreenTracker
    val viewModel: ConversationScreenViewModel
    val featureFlagManager: FeatureFlagManager
    val backPressedHandler: ConversationScreenCallback
    val conversationIdCallbacks: ConversationActionLambda3
    val typingCallbacks: ConversationActionLambda3
    val lifecycleObserver: LazyResultEvent
    val carouselActionHandler: ConversationActionLambda3

    /**
     * Returns the same injected scope that launchUri and requestPermissions use.
     */
    val scope: CoroutineScope get() = coroutineScope
    /**
     * Starts as a no-op, so calling it before anything is assigned has no effect.
     */
    var conversationIdListener: (String) -> Unit = {}
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var jobController: ConversationLifecycleCoordinator

    constructor(
        conversationScreenRenderer: ConversationScreenRenderer,
        onBackButtonClicked: Function1<Any?, Unit>,
        onDeniedPermissionActionClicked: Function0<Unit>,
        onAttachMenuItemClicked: Function1<RuntimePermission, Unit>,
        uriHandler: FileUploader,
        attachmentIntents: AttachmentIntents,
        coroutineScope: CoroutineScope,
        conversationTypingEvents: ConversationController,
        visibleScreenTracker: VisibleScreenTracker,
        conversationScreenViewModel: ConversationScreenViewModel,
        featureFlagManager: FeatureFlagManager
    ) {
        this.renderer = conversationScreenRenderer
        this.onBackButtonClicked = onBackButtonClicked
        this.onDeniedPermissionAction = onDeniedPermissionActionClicked
        this.onAttachMenuItemClicked = onAttachMenuItemClicked
        this.uriHandler = uriHandler
        this.attachmentIntents = attachmentIntents
        this.coroutineScope = coroutineScope
        this.typingEvents = conversationTypingEvents
        this.visibleScreenTracker = visibleScreenTracker
        this.viewModel = conversationScreenViewModel
        this.featureFlagManager = featureFlagManager

        // These objects are created last, after every injected property is set, because each one
        // is given this controller.
        this.backPressedHandler = ConversationScreenCallback(this, 0)
        this.conversationIdCallbacks = ConversationActionLambda3(this, 1)
        this.typingCallbacks = ConversationActionLambda3(this, 2)
        this.lifecycleObserver = LazyResultEvent(this, 25)
        this.carouselActionHandler = ConversationActionLambda3(this, 0)
    }

    /**
     * Launches the URL handling on the injected scope and returns without waiting for it to
     * finish.
     */
    fun launchUri(uri: String, urlSource: MessageActionType, launchIntent: LaunchIntentRequest) {
        coroutineScope.launch(
            block = UrlClickHandler(uri, launchIntent, urlSource, null)
        )
    }

    /**
     * A denial always dispatches PermissionDenied first. After that, the intent-based flow runs
     * only when an intent is present; otherwise the permission's own denial handler runs.
     */
    suspend fun handlePermissionResult(
        permission: RuntimePermission,
        granted: Boolean,
        intent: Intent?
    ) {
        if (granted) {
            viewModel.dispatch(PermissionGranted)
        } else {
            viewModel.dispatch(PermissionDenied)
            if (intent != null) {
                FlowWrapper(
                    IntentPermissionFlow(intent, permission, null)
                ).collect(
                    PermissionHandlerLambda(1, this, permission)
                )
            } else {
                permission.onPermissionDenied()
            }
        }
    }

    suspend fun handlePermissionStates(
        runtimePermissionStates: List<PermissionState>,
        permission: RuntimePermission,
        intent: Intent?
    ) {
        // Scanning stops at the notification permission or at the first state that counts as granted
        var granted = false
        for (state in runtimePermissionStates) {
            if (state.permission == "android.permission.POST_NOTIFICATIONS") {
                break
            }
            // A state counts as granted unless it is denied with no chance to ask again, so a
            // denied state that can still be asked also counts. Example: [camera denied and cannot
            // ask again, storage granted] skips the first and sets granted at the second. An empty
            // list leaves granted false.
            if (!(state.isDenied && !state.canAskAgain)) {
                granted = true
                break
            }
        }

        handlePermissionResult(permission, granted, intent)
    }

    /**
     * The request runs in a coroutine on the injected scope, so this returns before any result is
     * collected.
     */
    fun requestPermissions(runtimePermission: RuntimePermission, requestedPermissions: List<String>) {
        coroutineScope.launch {
            FlowWrapper(
                RuntimePermissionRequest(runtimePermission, requestedPermissions, null)
            ).collect(
                PermissionRequestCollector(
                    requestedPermissions,
                    this@ConversationScreenController,
                    runtimePermission
                )
            )
        }
    }
}
