/*
 * Builds the conversation screen and wires its parts together. onCreate gets the chat client and
 * its messaging state, finishing at once when either is missing. It then makes, in order, the view
 * model through a factory, the view, the permission helper, a lifecycle coordinator and the
 * controller. Most of the view's callbacks dispatch actions to the view model with the current
 * conversation id and do nothing while that id is null. Permission and activity results go to the
 * RuntimePermission made in onCreate. onDestroy starts a cleanup coroutine in the application
 * scope, but only if the view model was set.
 */
package zendesk.messaging.android.internal.conversationscreen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.PopupMenu
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.conversation3.ConversationActionLambda
import app.conversation3.ConversationActionLambda2
import app.conversation3.ConversationController
import app.conversation3.ConversationLifecycleCoordinator
import app.conversation3.ConversationScreenController
import app.conversation3.ConversationScreenRenderer
import app.conversation3.ConversationScreenState
import app.conversation3.ConversationScreenViewModel
import app.conversation3.ConversationViewModelFactory
import app.conversation3.FieldStateMapper
import app.conversation3.ImageCaptureCoroutine
import app.conversation3.LoadMoreMessages
import app.conversation3.MessageLogEntryMapper
import app.conversation3.NotificationPermissionCoroutine
import app.conversation3.PermissionGranted
import app.conversation3.PersistComposerText
import app.conversation3.ResendFailedMessage
import app.conversation3.RetryLoadMoreCoroutine
import app.conversation3.Reconnect
import app.conversation3.SaveFormFieldResponse
import app.conversation3.ScreenCleanupCoroutine
import app.conversation3.SendFormResponse
import app.conversation3.SendTextMessage
import app.conversation3.startIntentWithPermission
import app.di.MessagingComponent
import app.lifecycle.ProcessLifecycleObserver
import app.messaging2.MessagingClient
import app.runtime.MessagingHolder
import app.storage.MessagingStorage
import app.util.MessagingUtils
import appearance.MessagingSettings
import appearance.ThemeOverrides
import com.beldator.kai.R
import io.flutter.plugin.platform.NewMessagesDividerHandler
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import messaging.AttachmentIntents
import messaging.ConversationAction
import messaging.FileUploader
import messaging.model.ImageLoadState
import permissions.RuntimePermission
import transition.LaunchIntentRequest
import zendesk.conversationkit.android.model.Field
import zendesk.conversationkit.android.model.MessageContent

/**
 * The conversation screen, started by [app.conversation3.ConversationIntentBuilder] on the
 * conversation in the "CONVERSATION_ID" extra (the user's default one without it), with the chat
 * client that the chat plugin initialized, themed from [messagingSettings] with [userLightColors] and
 * [userDarkColors] over them.
 */
class ConversationActivity : ComponentActivity() {
    /**
     * Assigned in onCreate. Some of the lambdas passed to its own constructor call back into it,
     * which works because they run only after the assignment.
     */
    lateinit var controller: ConversationScreenController
    lateinit var runtimePermission: RuntimePermission
    lateinit var conversationScreenViewModel: ConversationScreenViewModel
    lateinit var messagingSettings: MessagingSettings
    /**
     * Read only when onCreate makes the theme, where they are passed after messagingSettings to
     * createThemeColors together with userDarkColors.
     */
    var userLightColors: ThemeOverrides? = null
    var userDarkColors: ThemeOverrides? = null
    lateinit var view: ConversationScreenView
    /**
     * Reads through tracker on each access. The first read resolves the lazy component, so it
     * throws if no messaging is running.
     */
    val visibleScreenTracker get() = tracker
    /** The running messaging, which the SDK's start made: the header's settings and the visible screens that the list reads too. */
    private val component by lazy { MessagingHolder.running!!.messagingComponent!!.componentReference as MessagingComponent }
    /**
     * A getter, not a stored field, so each read asks the component again.
     */
    private val tracker get() = component.visibleScreenTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the chat client, or without its full messaging state (native messaging off), there is no screen to show.
        val client = runCatching { MessagingClient.instance }.getOrNull() ?: return finish()
        val messaging = client.messaging as? ConversationAction ?: return finish()
        messagingSettings = messaging.messagingSettings
        // When this is null, the screen loads the default conversation further down instead.
        val conversationId = intent.getStringExtra("CONVERSATION_ID")
        val theme = MessagingUtils.createThemeColors(this, messagingSettings, userLightColors, userDarkColors)
        // The factory also gets this activity and the intent's extras, so the view model is built
        // from the same start intent.
        val factory = ConversationViewModelFactory(
            messagingSettings, theme, client.conversationKit, MessageLogEntryMapper(), storage, NewMessagesDividerHandler(), tracker,
            MessagingClient.applicationScope, conversationId, this, intent.extras
        )
        // ViewModelProvider gives back the view model already kept for this activity if there is
        // one, so the factory builds only when none exists.
        conversationScreenViewModel = ViewModelProvider(this, factory)[ConversationScreenViewModel::class.java]
        // The view must exist before the controller, since the controller's renderer wraps it.
        view = ConversationScreenView(this)
        setContentView(view)
        // Set only after the client checks pass. The result callbacks below need it.
        runtimePermission = RuntimePermission(this)
        // The same coordinator goes into the ConversationController and, further down, into
        // controller.jobController.
        val coordinator = ConversationLifecycleCoordinator(ProcessLifecycleObserver(), conversationScreenViewModel, lifecycleScope, tracker, MessagingClient.applicationScope)
        controller = ConversationScreenController(
            ConversationScreenRenderer(view), { finish() },
            { startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))) },
            { controller.startIntentWithPermission(it, true, AttachmentIntents.createIntent()) },
            FileUploader { uri, type -> controller.launchUri(uri, type, LaunchIntentRequest(this)) },
            AttachmentIntents(this), lifecycleScope, ConversationController(lifecycleScope, coordinator), tracker, conversationScreenViewModel, messaging.settingsPipeline.featureFlagManager
        )
        controller.jobController = coordinator
        // The running component's settings, whose title and description win over the screen
        // state's.
        val header = component.messagingSettings
        // The lambda's result becomes the new state, and then its title and description are
        // overwritten with the header's, so the header's values always win.
        conversationScreenViewModel.screenState.update { (ConversationActionLambda2(controller, conversationScreenViewModel, conversationId, it, 0)(it) as ConversationScreenState).copy(title = header.title, description = header.description) }
        // Only without an id. It runs in viewModelScope, so it ends when the view model is
        // cleared, not when the activity is recreated.
        if (conversationId == null) conversationScreenViewModel.viewModelScope.launch { conversationScreenViewModel.loadConversation() }
        // The update ignores the view's current rendering and returns a fresh one. Its state is
        // the default ConversationScreenState, and only the callbacks come from here.
        view.render { rendering() }
        // Runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch(block = NotificationPermissionCoroutine(this))
    }

    /**
     * Read at each call, so a callback uses the conversation id at the time of the event, not at
     * the time the rendering was built.
     */
    private fun id() = conversationScreenViewModel.screenState.value.conversationId

    /**
     * Each callback that needs a conversation goes through id() and is skipped while it is null.
     * The load-more callback also requires that older messages exist and that no load is already
     * running.
     */
    private fun rendering() = ConversationScreenRendering(
        onRetryClicked = { conversationScreenViewModel.dispatch(Reconnect) },
        headerContent = { controller.backPressedHandler() },
        onSendButtonClicked = { text -> id()?.let { conversationScreenViewModel.dispatch(SendTextMessage(text, null, null, it)) } },
        onAttachButtonClicked = { anchor ->
            PopupMenu(this, anchor).apply {
                // Read when the button is tapped, so the menu offers only what the current state
                // allows. It may end up empty.
                val state = conversationScreenViewModel.screenState.value
                if (state.cameraSupported) menu.add(0, 0, 0, R.string.zuia_attachment_camera)
                if (state.canOpenAttachment) menu.add(0, 1, 1, R.string.zuia_attachment_gallery)
                setOnMenuItemClickListener {
                    // Item 0 is the camera. Any other id, in practice 1, opens the gallery through
                    // the controller.
                    if (it.itemId == 0) lifecycleScope.launch(block = ImageCaptureCoroutine(controller, runtimePermission)) else controller.onAttachMenuItemClicked(runtimePermission)
                    true
                }
            }.show()
        },
        onTyping = { id()?.let { ConversationActionLambda(it, controller, 0)() } },
        onTextChanges = { text -> id()?.let { conversationScreenViewModel.dispatch(PersistComposerText(it, text)) } },
        onLoadMore = { before ->
            val state = conversationScreenViewModel.screenState.value
            if (state.conversation?.hasPrevious == true && state.loadMoreStatus != ImageLoadState.LOADING) id()?.let { conversationScreenViewModel.dispatch(LoadMoreMessages(it, before)) }
        },
        onCarouselAction = controller.carouselActionHandler,
        onReplyActionSelected = { reply -> id()?.let { conversationScreenViewModel.dispatch(SendTextMessage(reply.text, reply.payload, null, it)) } },
        onFormCompleted = { states, message ->
            // Each field's answer is written from the state that the form shows for it.
            val fields = (message.message.content as MessageContent.Form).fields.mapIndexed { i, field ->
                FieldStateMapper(field, when (field) { is Field.Text -> 0; is Field.Email -> 2; else -> 4 })(states[i]) as Field
            }
            id()?.let { conversationScreenViewModel.dispatch(SendFormResponse(fields, message, it)) }
        },
        // A value shown in a form is kept, so that the form shows it again when the screen reopens.
        onFormDisplayedFieldsChanged = { event, formId -> id()?.let { conversationScreenViewModel.viewModelScope.launch { SaveFormFieldResponse(conversationScreenViewModel, it, formId, event)() } } },
        onFailedMessageClicked = { message -> id()?.let { conversationScreenViewModel.dispatch(ResendFailedMessage(message, it)) } },
        uriHandler = controller.uriHandler,
        onRetryLoadMoreClicked = { conversationScreenViewModel.viewModelScope.launch(block = RetryLoadMoreCoroutine(conversationScreenViewModel)) },
        onBottomSheetActionClicked = controller.onDeniedPermissionAction,
        onBottomSheetDismissed = { conversationScreenViewModel.dispatch(PermissionGranted) },
    )

    /** The system's answer to the pending permission request. */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the granted and denied results to the helper that made the request.
        runtimePermission.onResult(permissions, grantResults)
    }

    /** The picker's or the camera's answer. */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes only the result code and data. The request code is not used to tell requests
        // apart.
        runtimePermission.onActivityResult(resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard skips cleanup when onCreate finished early, before the view model existed. The
        // application scope keeps the cleanup running after lifecycleScope is cancelled.
        if (::conversationScreenViewModel.isInitialized) MessagingClient.applicationScope.launch { ScreenCleanupCoroutine(this@ConversationActivity)() }
    }

    companion object {
        /**
         * One storage is shared by every instance of this activity in the process and passed to
         * each factory.
         */
        private val storage = MessagingStorage()
    }
}
