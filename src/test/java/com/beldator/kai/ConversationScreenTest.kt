/*
 * Robolectric tests that drive the conversation activity end to end against a BackendStandIn
 * server, one per test instance. Construction builds the messaging client from loaded settings,
 * creates a user, and waits until the server counts that user's socket subscription. Only then
 * does it create the conversation that every test opens. Tests open the screen through open(),
 * then poll with await, which idles the main looper between checks so posted UI work and server
 * pushes reach the screen. Helpers read the adapter's messages, force a layout to reach a cell's
 * view, and script permission answers. stop clears the running messaging and shuts the server
 * down.
 */
package com.beldator.kai

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.widget.EditText
import form.field.FormView
import zendesk.conversationkit.android.internal.rest.model.SendFieldResponseDto as Dto
import app.config.ComponentConfig
import app.runtime.MessagingHolder
import app.conversation.kit.ConversationSuccess
import app.conversation.kit.ConversationUpdated
import app.conversation3.ConversationIntentBuilder
import app.messaging2.MessagingClient
import app.messaging2.Success
import app.messaging2.ZendeskCredentials
import app.model.MessageStatus
import backend.BackendStandIn
import component.SettingsConfiguration
import component.SettingsProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import messaging.AttachmentIntents
import messaging.model.ConversationMessage
import messaging.model.ImageLoadState
import messagelist.Status
import quickreply.QuickReplyItemView
import zendesk.conversationkit.android.model.MessageAction
import zendesk.conversationkit.android.model.MessageItem
import zendesk.ui.android.conversation.quickreply.QuickReplyView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import settings.bootstrap.SettingsLoader
import theme.ThemeOverridesPair
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.User
import zendesk.messaging.android.internal.conversationscreen.ConversationActivity
import zendesk.messaging.android.internal.conversationscreen.ImageViewerActivity

/** The conversation screen, each case on the activity started from its intent against the backend stand-in; the message log's scrolling is tested on the message log view (MessageCellsTest). */
@RunWith(RobolectricTestRunner::class)
class ConversationScreenTest {
    /**
     * Started at construction, and JUnit makes a new instance for each test method, so no two
     * tests share this server or its stored messages.
     */
    private val server = BackendStandIn().start()
    private val context = RuntimeEnvironment.getApplication()
    private val key = server.channelKey("int")
    /**
     * Assigned once in init and opened by every test through open() and ConversationIntentBuilder.
     */
    private val conversationId: String

    init {
        // Dispatchers.Unconfined starts the provider's coroutines on the calling thread rather
        // than a pool, so settings work begins inside the runBlocking below.
        val provider = SettingsProvider(context, SettingsConfiguration(ComponentConfig(key), "http://localhost/"), CoroutineScope(Dispatchers.Unconfined)) {}
        // The casts assume the load succeeds; any other result throws here, so every test in the
        // class fails before its body runs. The client set here is the shared instance the
        // activity reads when it opens.
        MessagingClient.instance = (runBlocking { SettingsLoader.loadSettings(provider, ThemeOverridesPair(null, null)) } as Success).value as MessagingClient
        val kit = MessagingClient.instance.conversationKit
        conversationId = runBlocking {
            val user = (kit.createUser(null) as ConversationSuccess).value as User
            // The conversation is created only once the server counts exactly one subscriber for
            // the new user, so the kit's realtime connection is up before any test posts to it.
            await { server.subscribers(user.id) == 1 }
            ((kit.createConversation(null) as ConversationSuccess).value as Conversation).id
        }
    }

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    fun stop() {
        // MessagingHolder.running is held on a type rather than on this instance, so it would
        // otherwise carry over to the next test in the same process.
        MessagingHolder.running = null
        server.shutdown()
    }

    /**
     * Polls condition for up to ten seconds and throws IllegalStateException "timed out" through
     * check when the time runs out. A condition that is already true returns at once, without
     * idling the looper.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
            // idle() runs only the main-looper tasks due by now; work posted with a later delay
            // needs idleFor, as the typing test uses.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Each call builds a new activity on the same conversation; activities opened earlier in a
     * test are not destroyed.
     */
    private fun open(): ConversationActivity {
        // The system's camera and file picker, as a device has them.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        // Registers a handler activity for AttachmentIntents.createIntent(), so resolving the
        // picker intent finds one.
        shadowOf(context.packageManager).addResolveInfoForIntent(AttachmentIntents.createIntent(), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "picker"; name = "Picker" }
        })
        // setup() moves the activity through create, start and resume, so the screen is live when
        // this returns.
        return Robolectric.buildActivity(ConversationActivity::class.java, ConversationIntentBuilder(context, ZendeskCredentials(key), conversationId).intent)
            .setup().get()
    }

    /** The screen opened on a form from the business that asks for a name and an email. */
    private fun openOnAForm(): Pair<ConversationActivity, FormView> {
        val activity = open()
        // The form is posted only after the screen has its conversation, so it arrives as a live
        // update on the open screen.
        await { activity.conversationScreenViewModel.screenState.value.conversation != null }
        server.postFormAsBusiness(conversationId, listOf(Dto.Text("1", "name", "Name", ""), Dto.Email("2", "email", "Email", "")))
        // singleOrNull requires the form to be the conversation's only message, which holds
        // because the conversation starts empty.
        await { activity.messages().singleOrNull()?.content is MessageContent.Form }
        // The form cell's first child is the FormView that tests fill in.
        return activity to ((activity.cell(0) as android.view.ViewGroup).getChildAt(0) as FormView)
    }

    /**
     * Keeps only message rows, dropping rows such as the load-more row and the typing Status.
     */
    private fun ConversationActivity.messages() = view.messageLog.adapter.items.filterIsInstance<ConversationMessage>().map { it.message }

    /**
     * Gives null for any message whose content is not text, so a list with images or files never
     * equals a list of strings.
     */
    private fun ConversationActivity.texts() = messages().map { (it.content as? MessageContent.Text)?.text }

    /**
     * RecyclerView binds rows only when laid out; without this, findViewHolderForAdapterPosition
     * finds nothing for rows that were never bound.
     */
    private fun ConversationActivity.cell(index: Int) = view.messageLog.recyclerView.run {
        // A measure spec of 0 is UNSPECIFIED mode with size 0.
        measure(0, 0)
        layout(0, 0, 1000, 5000)
        // The !! throws if index falls outside the rows laid out in the 1000 by 5000 area.
        findViewHolderForAdapterPosition(index)!!.itemView
    }

    /**
     * The file holds size zero bytes, so a later mediaSize check compares against size directly.
     */
    private fun file(name: String, size: Int) = File(context.cacheDir, name).apply { writeBytes(ByteArray(size)) }

    @Test
    fun openShowsTheStoredMessagesMarksThemReadAndAsksForNotificationsOnce() {
        server.postAsBusiness(conversationId, "hello")
        val activity = open()
        // lastRead turning non-null shows that the screen marked the stored message read on
        // opening.
        await { activity.texts() == listOf("hello") && server.lastRead(conversationId) != null }
        assertTrue(activity.view.composer.isShown && activity.view.header.isShown)
        // The header tells the app's name from the settings, as the list does.
        assertEquals("Help", activity.view.header.titleView.text.toString())
        // The first opening asks for the notification permission alone.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // The business replies while the screen is open: it shows, and is read at once.
        val reads = server.activities.count { it == "conversation:read" }
        server.postAsBusiness(conversationId, "more")
        await { activity.texts() == listOf("hello", "more") && server.activities.count { it == "conversation:read" } > reads }
    }

    @Test
    fun theDraftAndAFormsShownValuesAreThereOnReopening() {
        val (first, form) = openOnAForm()
        (form.fields.first() as EditText).setText("Ada")
        first.view.composer.input.setText("draft")
        // Storage is taken from the first screen and read until both the draft and the form's
        // first field have been persisted. Opening the second screen before that could show empty
        // values.
        val kept = first.conversationScreenViewModel.messagingStorage
        await { kept.getPersistence(conversationId).composerText == "draft" && kept.getPersistence(conversationId).forms.values.singleOrNull()?.values?.get(0) == "Ada" }
        // A fresh activity, so the draft and the field value can only come from persisted state.
        val second = open()
        await { second.messages().singleOrNull()?.content is MessageContent.Form }
        val shown = (second.cell(0) as android.view.ViewGroup).getChildAt(0) as FormView
        assertEquals("Ada", shown.fields.first().let { it as EditText }.text.toString())
        assertEquals("draft", second.view.composer.input.text.toString())
    }

    @Test
    fun reachingTheTopLoadsOlderMessagesAndAFailedLoadOffersRetry() {
        // Said while the kit's socket is down: only the server holds them.
        server.dropSockets()
        // With the sockets dropped and no subscriber left, the posts below are stored on the
        // server but never pushed to the kit.
        await { server.subscribers(MessagingClient.instance.conversationKit.user!!.id) == 0 }
        // With a page size of 10 this is 25 messages, m0 to m24. The first page shows m15 to m24,
        // the next brings m5 onward, and m0 to m4 come only with the retry.
        val all = (0 until 2 * BackendStandIn.PAGE_SIZE + 5).map { "m$it" }
        all.forEach { server.postAsBusiness(conversationId, it) }
        // The stored conversation shows first, then the server's latest page.
        val activity = open()
        // Shown and read, on opening and for the last message shown: the next request is the page's.
        await { activity.texts() == all.takeLast(BackendStandIn.PAGE_SIZE) && server.activities.count { it == "conversation:read" } == 2 }
        // Laid out, the whole page fits: its top row shows, and the older page loads.
        activity.cell(0)
        // The second page is prepended, giving the last two pages in order.
        await { activity.texts() == all.takeLast(2 * BackendStandIn.PAGE_SIZE) }
        // The next single server request fails, which is the load triggered below.
        server.failNext(1)
        // Calls the rendering's load-more callback directly instead of scrolling.
        activity.view.messageLog.rendering.onLoadMoreListener(true)
        await { activity.conversationScreenViewModel.screenState.value.loadMoreStatus == ImageLoadState.FAILED }
        // The kit's copy is fetched anew, as another screen may ask for it: it holds the latest page alone.
        val kit = MessagingClient.instance.conversationKit
        // A CopyOnWriteArrayList because the kit may add events on another thread while await
        // reads on this one.
        val events = java.util.concurrent.CopyOnWriteArrayList<app.conversation.kit.ConversationEvent>().also { kit.addListener(it::add) }
        runBlocking { kit.getConversation(conversationId) }
        // Waiting for ConversationUpdated means the kit's copy has been replaced by the latest
        // page alone before the retry. The retry must still keep the two pages already shown.
        await { events.any { it is app.conversation.kit.ConversationUpdated } }
        // The load-more row's tap: the failed page loads before the pages shown, which stay.
        activity.view.messageLog.rendering.onRetryLoadMoreClickedListener()
        await { activity.texts() == all }
        // The oldest page is in, as the server said: the top row is the first message, and no more is asked for.
        activity.cell(0)
        // Once the oldest message is in, the first row is a message rather than a load-more row.
        await { activity.view.messageLog.adapter.items.first() is ConversationMessage }
        assertEquals(ImageLoadState.NONE, activity.conversationScreenViewModel.screenState.value.loadMoreStatus)
    }

    @Test
    fun typedTextIsSentAndTheDraftClearedButBlankTextIsNot() {
        val activity = open()
        val composer = activity.view.composer
        // Whitespace only: this click must send nothing.
        composer.input.setText("   ")
        composer.sendButton.performClick()
        composer.input.setText("hi")
        composer.sendButton.performClick()
        // The input clears as soon as the click is handled, before the server answers.
        assertEquals("", composer.input.text.toString())
        // Only one message exists, so the blank click added none.
        await { activity.messages().singleOrNull()?.status == MessageStatus.SENT }
        // The cell's second child is the status label under the bubble.
        assertEquals(context.getString(R.string.zuia_conversation_message_label_sent_relative), (activity.cell(0) as android.view.ViewGroup).getChildAt(1).let { it as android.widget.TextView }.text)
        // The user's bubble in the theme's outbound colours.
        val bubble = ((activity.cell(0) as android.view.ViewGroup).getChildAt(0) as zendesk.ui.android.conversation.textcell.TextCellView).rendering.state
        val theme = activity.conversationScreenViewModel.screenState.value.colorTheme!!
        assertEquals(listOf(theme.messageColor, theme.onMessage), listOf(bubble.backgroundColor, bubble.outboundMessageTextColor))
        // The server holds only "hi", which confirms that the blank text never reached it.
        assertEquals(listOf("hi"), server.messages(conversationId).map { it.text })
        // The cleared draft is also persisted, so reopening would not bring the sent text back.
        assertEquals("", activity.conversationScreenViewModel.messagingStorage.getPersistence(conversationId).composerText)
    }

    @Test
    fun aBusinessAnswerReceivedWhileTheSendWaitsStaysAfterTheSentText() {
        val activity = open()
        await { activity.conversationScreenViewModel.screenState.value.conversation != null }
        // Every server answer now waits two seconds, so the user's message stays PENDING while the
        // business reply arrives.
        server.delayMillis = 2000
        activity.view.composer.input.setText("Where is my parcel?")
        activity.view.composer.sendButton.performClick()
        // The server has stored the text, but its answer is still delayed.
        await { server.messages(conversationId).size == 1 }
        server.postAsBusiness(conversationId, "It left today")
        // The pending text stays ahead of the business reply even though the reply was confirmed
        // first.
        await { activity.messages().map { it.status } == listOf(MessageStatus.PENDING, MessageStatus.SENT) }
        await { activity.messages().all { it.status == MessageStatus.SENT } }
        assertEquals(listOf("Where is my parcel?", "It left today"), activity.texts())
        // The kit's stored copy keeps the same order as the screen.
        val kept = success<Conversation>(runBlocking { MessagingClient.instance.conversationKit.getConversation(conversationId) })
        assertEquals(listOf("Where is my parcel?", "It left today"), kept.messages.map { (it.content as MessageContent.Text).text })
    }

    @Test
    fun aBusinessAnswerReceivedWhileTheScreenRefreshesStaysWhenTheOlderCopyArrives() {
        server.postAsBusiness(conversationId, "Welcome")
        val first = open()
        await { first.texts() == listOf("Welcome") }
        // Opened again on the kit's copy, which the kit asks the slow server for anew.
        server.delayMillis = 2000
        // No answer is posted before this time, so the first ConversationUpdated at or after it
        // comes from the refresh.
        val answered = System.currentTimeMillis() + 2000
        val activity = open()
        // The kit's copy and the screen's messages when the server's copy, made before the answer, is in: no answer
        // comes before the delay, so the first ConversationUpdated after it is the refresh's.
        val refreshed = java.util.concurrent.CompletableFuture<List<List<Message>>>()
        val kit = MessagingClient.instance.conversationKit
        // Captures the kit's and the screen's messages at the same moment the refreshed copy is
        // delivered. The future keeps only the first completion.
        kit.addListener { if (it is ConversationUpdated && System.currentTimeMillis() >= answered) refreshed.complete(listOf(it.conversation.messages, activity.conversationScreenViewModel.screenState.value.conversation!!.messages)) }
        await { activity.texts() == listOf("Welcome") }
        server.postAsBusiness(conversationId, "It left today")
        await { refreshed.isDone }
        val both = listOf("Welcome", "It left today")
        // Both lists hold the answer, so the older server copy did not drop the message pushed
        // over the socket.
        assertEquals(listOf(both, both), refreshed.get().map { messages -> messages.map { (it.content as MessageContent.Text).text } })
        await { activity.texts() == both }
        assertEquals(both, success<Conversation>(runBlocking { kit.getConversation(conversationId) }).messages.map { (it.content as MessageContent.Text).text })
    }

    @Test
    fun typingSendsTypingStartThenStopAndTheOtherSidesTypingShows() {
        val activity = open()
        activity.view.composer.input.setText("h")
        await { "typing:start" in server.activities }
        // Advances the main looper's clock by ten seconds so that a delayed typing stop runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        await { "typing:stop" in server.activities }
        server.typingAsBusiness(conversationId)
        // The other side's typing shows as a Status row at the end of the log.
        await { activity.view.messageLog.adapter.items.lastOrNull() is Status }
    }

    /** The system's answer to the pending permission request: [permission] granted or refused for good. */
    private fun answer(activity: ConversationActivity, permission: String, grant: Boolean) {
        // A refusal sets no rationale, which the screen reads as refused for good.
        if (grant) shadowOf(context).grantPermissions(permission)
        else shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(permission, false)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The activity reads these extras when the permission result is dispatched.
        val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(permission))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result))
        // Calls the activity's permission dispatch by reflection, as the system would after its
        // dialog closes.
        ReflectionHelpers.callInstanceMethod<Unit>(activity, "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.javaPrimitiveType, 1), ClassParameter.from(Intent::class.java, data))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks the attach menu's gallery (or [camera]) item and answers its permission. */
    private fun attach(activity: ConversationActivity, grant: Boolean, camera: Boolean = false) {
        val permission = if (camera) Manifest.permission.CAMERA else Manifest.permission.READ_MEDIA_IMAGES
        // Answers the notification request that open() made, so the attach button's request is the
        // next one seen.
        answer(activity, Manifest.permission.POST_NOTIFICATIONS, false)
        activity.view.composer.attachButton.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The camera is the menu's first item and the gallery its last.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(if (camera) 0 else menu.menu.size() - 1))
        // The answer is given only once the activity has asked for this permission.
        await { shadowOf(activity).lastRequestedPermission?.requestedPermissions?.contains(permission) == true }
        answer(activity, permission, grant)
    }

    @Test
    fun grantedGalleryPicksAreUploadedOneMessageEach() {
        val activity = open()
        await { activity.conversationScreenViewModel.screenState.value.conversation != null }
        attach(activity, grant = true)
        // The picker was launched for a result, so its reply goes back through receiveResult.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val picked = Intent().apply {
            // Two files of 3 and 4 bytes picked together as one ClipData.
            clipData = ClipData.newRawUri("a", Uri.fromFile(file("a.txt", 3))).apply { addItem(ClipData.Item(Uri.fromFile(file("b.txt", 4)))) }
        }
        // On a slow connection, each file's message is pushed after the upload's delayed answer.
        server.delayMillis = 700
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        await { server.messages(conversationId).size == 2 }
        // One message per file, in pick order, each with its own size.
        assertEquals(listOf(3L, 4L), server.messages(conversationId).map { it.mediaSize })
        await { activity.messages().size == 2 && activity.messages().all { it.status == MessageStatus.SENT } }
        // A text sent after the uploads still reaches the server.
        activity.view.composer.input.setText("after")
        activity.view.composer.sendButton.performClick()
        await { server.messages(conversationId).any { it.text == "after" } }
    }

    @Test
    fun aGrantedCamerasPhotoIsUploaded() {
        val activity = open()
        await { activity.conversationScreenViewModel.screenState.value.conversation != null }
        attach(activity, grant = true, camera = true)
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = File(context.cacheDir, "photo.png").apply {
            // A 2 by 2 PNG written to disk, so the uploaded size must equal the file's length.
            outputStream().use { android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        await { server.messages(conversationId).singleOrNull()?.mediaSize == photo.length() }
    }

    @Test
    fun aRefusedPermissionOffersTheSettings() {
        val activity = open()
        // Refuses the gallery permission for good, which leads to the settings bottom sheet.
        attach(activity, grant = false)
        await { activity.view.bottomSheet.isShowing }
        val settings = activity.view.bottomSheet.findViewById<android.widget.TextView>(R.id.zuia_bottom_sheet_actions_text)!!
        val sheet = activity.view.bottomSheet.findViewById<android.view.View>(R.id.zuia_bottom_sheet_container)!!.background as android.graphics.drawable.ColorDrawable
        // The action's text colour differs from the sheet's background colour.
        assertTrue(settings.currentTextColor != sheet.color)
        settings.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun aFailedUploadIsResentOnTapAndASentFileOpens() {
        // The file does not exist yet, so the first send fails.
        val missing = File(context.cacheDir, "c.txt")
        val activity = open()
        await { activity.conversationScreenViewModel.screenState.value.conversation != null }
        activity.conversationScreenViewModel.sendImage(missing.path, conversationId)
        await { activity.messages().singleOrNull()?.status == MessageStatus.FAILED }
        // Writing 5 bytes lets the retry succeed, and the uploaded size proves the new content was
        // sent.
        missing.writeBytes(ByteArray(5))
        // The failed cell's tap resends the message.
        activity.cell(0).let { (it as android.view.ViewGroup).getChildAt(0) }.performClick()
        await { activity.messages().singleOrNull()?.content is MessageContent.File }
        assertEquals(listOf(5L), server.messages(conversationId).map { it.mediaSize })
        // The same tap on a sent file opens its media URL.
        activity.cell(0).let { (it as android.view.ViewGroup).getChildAt(0) }.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals((activity.messages().single().content as MessageContent.File).mediaUrl, opened.dataString)
    }

    @Test
    fun aDroppedConnectionShowsInTheBannerUntilRealtimeIsBack() {
        val activity = open()
        await { activity.conversationScreenViewModel.screenState.value.conversation != null }
        server.dropSockets()
        // The banner first shows the disconnected label and then the reconnected one, once the
        // kit's socket is back.
        await { activity.view.banner.isShown && activity.view.banner.text == context.getString(R.string.zuia_connection_banner_label_disconnected) }
        await { activity.view.banner.text == context.getString(R.string.zuia_connection_banner_label_reconnected) }
    }

    @Test
    fun tappingAnImageOpensTheImageViewerOnItsUri() {
        val activity = open()
        await { activity.conversationScreenViewModel.screenState.value.conversation != null }
        server.postImageAsBusiness(conversationId, server.avatarUrl())
        await { activity.messages().singleOrNull()?.content is MessageContent.Image }
        val image = activity.messages().single().content as MessageContent.Image
        // The server's image shows in its cell.
        val cell = (activity.cell(0) as android.view.ViewGroup).getChildAt(0) as imagecell.ImageCellView
        // The image counts as shown once a bitmap has loaded into the cell.
        await { cell.imageView.drawable is android.graphics.drawable.BitmapDrawable }
        cell.imageView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, started.component?.className)
        assertEquals(image.mediaUrl, started.dataString)
        // The viewer is built from the running messaging's component, which the SDK's start made.
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, started).setup().get()
        await { viewer.imageViewerScreenCoordinator.imageUri.toString() == image.mediaUrl }
        viewer.imageView.performClick()
        // A tap on the viewer's image closes it.
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun aFormShowsItsFieldsRefusesABadEmailAndIsSentAsAFormResponse() {
        val (activity, form) = openOnAForm()
        val (name, email) = form.fields.map { it as EditText }
        val button = form.getChildAt(form.childCount - 1)
        name.setText("Ada")
        // Pressed with only the name filled in.
        button.performClick()
        email.setText("not an email")
        button.performClick()
        // The invalid email shows the field error, and nothing is sent.
        assertEquals(activity.getString(R.string.zuia_form_field_invalid_email_error), email.error.toString())
        email.setText("ada@example.com")
        button.performClick()
        await { server.messages(conversationId).any { it.type == "formResponse" } }
        val sent = server.messages(conversationId).last()
        // The response carries every field with its id, name and label, plus the typed value.
        assertEquals(listOf(Dto.Text("1", "name", "Name", "Ada"), Dto.Email("2", "email", "Email", "ada@example.com")), sent.fields)
        // The response quotes the form message it answers.
        assertEquals(activity.messages().first().id, sent.quotedMessageId)
    }

    @Test
    fun withoutTheFullMessagingStateTheScreenCloses() {
        val provider = SettingsProvider(context, SettingsConfiguration(ComponentConfig(key), "http://localhost/"), CoroutineScope(Dispatchers.Unconfined)) {}
        // Loads settings without theme overrides; the screen opened on that client finishes at
        // once.
        MessagingClient.instance = (runBlocking { SettingsLoader.loadSettings(provider, null) } as Success).value as MessagingClient
        assertTrue(open().isFinishing)
    }

    @Test
    fun aQuickReplyIsSentAsItsTextAndDisablesTheOtherOptions() {
        val activity = open()
        await { activity.conversationScreenViewModel.screenState.value.conversation != null }
        server.postAsBusiness(conversationId, "Shall we?", listOf(MessageAction.Reply("Yes", "y"), MessageAction.Reply("No", "n")))
        await { activity.view.messageLog.adapter.items.any { it is messagelist.Text } }
        // The row found by indexOfFirst is laid out as a QuickReplyView holding one item per
        // reply.
        val replies = activity.cell(activity.view.messageLog.adapter.items.indexOfFirst { it is messagelist.Text }) as QuickReplyView
        (replies.getChildAt(0) as QuickReplyItemView).button.performClick()
        // After one reply is tapped, the other options are disabled at once, before the server
        // answers.
        assertFalse((replies.getChildAt(1) as QuickReplyItemView).button.isEnabled)
        // The reply is sent with its text and its payload.
        await { server.messages(conversationId).any { it.text == "Yes" && it.payload == "y" } }
    }

    @Test
    fun linkAndCarouselButtonsOpenTheirUri() {
        val activity = open()
        await { activity.conversationScreenViewModel.screenState.value.conversation != null }
        server.postAsBusiness(conversationId, "See our help", listOf(MessageAction.Link("Open", "https://example.com/help")))
        server.postCarouselAsBusiness(conversationId, listOf(MessageItem("Shoes", "Red", null, null, listOf(MessageAction.Link("Buy", "https://example.com/shoes")))))
        await { activity.messages().size == 2 }
        for ((index, label, uri) in listOf(Triple(0, "Open", "https://example.com/help"), Triple(1, "Buy", "https://example.com/shoes"))) {
            // Each cell is measured and laid out again, so that its buttons count as touchables.
            val cell = activity.cell(index).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
            cell.touchables.first { (it as? android.widget.TextView)?.text == label }.performClick()
            // Each button opens its link with ACTION_VIEW.
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(uri, opened.dataString)
        }
    }
}
