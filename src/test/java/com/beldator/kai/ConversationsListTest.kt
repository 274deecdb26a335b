/*
 * Drives the conversations list screen under Robolectric against a local test server that is
 * started anew for each test instance. Each test first calls kit() to create an anonymous user
 * whose conversations each have one business reply, and waits until the realtime echoes of that
 * set-up have arrived. It then opens the list activity with open() and polls the screen through
 * await(), which idles the main looper between checks. rows() lays the list out at a fixed size
 * and flattens each cell's visible texts into one string, so whole rows are compared as text.
 * After every test, stop() clears the shared running messaging and shuts the server down.
 */
package com.beldator.kai

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.chat.ui.ConversationCell
import app.conversation.kit.ConversationAddedSuccess
import app.conversation.kit.ConversationEvent
import app.conversation.kit.ConversationKit
import app.conversation.kit.MessageReceived
import app.conversation.kit.ConversationSuccess
import app.chat.ui.ConversationCellState
import app.conversation.sync.ConversationEntryMapper
import app.conversation.sync.ConversationsListLocalStorageIO
import app.conversation.sync.TimestampFormatter
import app.model.ActivityData
import avatar.AvatarImageState
import avatar.AvatarShape
import imagerequest.ImageRequestBuilder
import imageloader.RealImageLoader
import images.ImageLoaders
import java.io.File
import java.time.LocalDateTime
import java.util.Locale
import messaging.ConversationScreen
import messaging.model.MessagingTheme
import zendesk.conversationkit.android.model.Author
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageContent
import zendesk.conversationkit.android.model.Participant
import app.model.MessageStatus
import app.conversationslist.ConversationsListIntentBuilder
import app.di.MessagingComponent
import app.messaging2.Success
import app.messaging2.ZendeskCredentials
import app.runtime.MessagingHolder
import backend.BackendStandIn
import lc.ConfigurationStore
import lk.ChannelConfig
import app.messaging2.MessagingClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.MessagingSettings
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.User
import zendesk.messaging.android.internal.conversationscreen.ConversationActivity
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListActivity

/** The conversations list screen, started from its intent against the backend stand-in holding the user's conversations. */
@RunWith(RobolectricTestRunner::class)
class ConversationsListTest {
    /**
     * JUnit 4 builds a new instance for each test method, so every test gets its own freshly
     * started server and its own conversations.
     */
    private val server = BackendStandIn().start()
    private val context: Context = RuntimeEnvironment.getApplication()
    /** The visible screens of the running messaging, which the SDK's start made. */
    private val tracker get() = (MessagingHolder.running!!.messagingComponent!!.componentReference as MessagingComponent).visibleScreenTracker

    /**
     * The running messaging lives in a holder that outlives the test instance, so it is cleared
     * here. Once it is null, the tracker getter's !! would throw.
     */
    @After
    fun stop() {
        MessagingHolder.running = null
        server.shutdown()
    }

    /** The SDK started as the chat plugin starts it, with an anonymous user who has [count] conversations, each answered by the business. */
    private fun kit(count: Int, canCreateMore: Boolean = true, multi: Boolean = true): Pair<ConversationKit, List<String>> = runBlocking {
        // The two flags go into the channel key the server hands out: canCreateMore = false makes
        // the server refuse new conversations and multi = false turns off the multi-conversation
        // list.
        val key = server.channelKey("int", canCreateMore, multi)
        // The casts make a failed configuration load fail the test at once with a
        // ClassCastException, rather than later with a missing kit.
        val kit = ((ConfigurationStore().load(context, key, ChannelConfig("http://localhost/")) as Success).value as MessagingClient).conversationKit
        // A copy-on-write list lets the test thread count events while the listener appends them,
        // without a ConcurrentModificationException if the two run on different threads.
        val events = java.util.concurrent.CopyOnWriteArrayList<ConversationEvent>()
        // The listener is added before the user and conversations are created, so none of their
        // echoes can be missed.
        kit.addListener(events::add)
        val user = (kit.createUser(null) as ConversationSuccess).value as User
        // Conversations are created only once the user's realtime subscription is registered;
        // otherwise their echoes would not be pushed and the count below could never be reached.
        await { server.subscribers(user.id) == 1 }
        // Each conversation is answered as soon as it is created. ids keep creation order, so
        // ids[0] is the oldest conversation and "hello 1" is its only message.
        val ids = (1..count).map { i -> ((kit.createConversation(null) as ConversationSuccess).value as Conversation).id.also { server.postAsBusiness(it, "hello $i") } }
        // The server's realtime echoes of this set-up (each conversation added, each reply) are in before a screen opens.
        await { events.count { it is ConversationAddedSuccess } == count && events.count { it is MessageReceived } == count }
        kit to ids
    }

    /**
     * A plain host activity is set up first only to give the intent builder a context. setup()
     * then drives the list activity through create, start and resume, so its screen is built when
     * this returns.
     */
    private fun open(): ConversationsListActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        return Robolectric.buildActivity(ConversationsListActivity::class.java, ConversationsListIntentBuilder(host, ZendeskCredentials("key")).intent).setup().get()
    }

    /**
     * The condition is checked before any idling, so one that already holds returns at once. Each
     * miss runs the main looper's pending UI work, fails with "timed out" once 5 s have passed,
     * and sleeps 10 ms so background threads can make progress.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** The shown rows: participants, last message, date and the unread badge (when shown). */
    private fun ConversationsListActivity.rows(): List<String> {
        val list = conversationListScreen.list
        // Under Robolectric the list has no size and binds no children until it is measured and
        // laid out, so it is given an exact 1000 × 5000 box, tall enough for these tests' rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        // Children that are not conversation cells, such as a load-more row, are dropped. Hidden
        // text views are filtered out, so a row without a badge reads "Support|news|Just now"
        // rather than ending in "|2".
        return (0 until list.childCount).mapNotNull { list.getChildAt(it) as? ConversationCell }.map { cell ->
            listOf(R.id.zuia_conversation_participants, R.id.zuia_conversation_last_message, R.id.zuia_conversation_date, R.id.zuia_conversation_unread_count)
                .map { cell.findViewById<TextView>(it)!! }.filter { it.visibility == View.VISIBLE }.joinToString("|") { it.text }
        }
    }

    @Test
    fun opensLoadingThenRendersHeaderAndRows() {
        // Three conversations each start with one unread business reply.
        val (kit, ids) = kit(3)
        // The oldest conversation is given a new message last; its echo is in before the screen opens.
        var echoed = false
        // The flag latches: once any message arrives it stays true.
        kit.addListener { echoed = echoed || it is MessageReceived }
        // The oldest conversation now gets the newest message, so the expected order below is not
        // simply creation order.
        server.postAsBusiness(ids[0], "hello again")
        await { echoed }
        // Slowing the server's answers keeps the loading indicator up long enough for the check
        // right after open().
        server.delayMillis = 300
        val activity = open()
        assertEquals(View.VISIBLE, activity.conversationListScreen.loading.visibility)
        await { activity.rows().size == 3 }
        assertEquals("Help", activity.conversationListScreen.title.text)
        assertEquals(View.GONE, activity.conversationListScreen.banner.visibility)
        assertEquals(View.GONE, activity.conversationListScreen.loading.visibility)
        // Rows are sorted by latest message: ids[0] comes first with "hello again" and two unread
        // (hello 1 and hello again), then conversation 3, then conversation 2, each with one
        // unread.
        assertEquals(listOf("Support|hello again|Just now|2", "Support|hello 3|Just now|1", "Support|hello 2|Just now|1"), activity.rows())
        // The avatar at the start, participants over the last message beside it, the date at the end over the badge.
        val cell = activity.conversationListScreen.list.getChildAt(0) as ConversationCell
        // Kotlin's List provides component1 to component5, so the five looked-up views destructure
        // directly.
        val (avatar, participants, last, date, badge) = listOf(R.id.zuia_conversation_avatar_image_view, R.id.zuia_conversation_participants,
            R.id.zuia_conversation_last_message, R.id.zuia_conversation_date, R.id.zuia_conversation_unread_count).map { cell.findViewById<View>(it)!! }
        assertTrue(avatar.right <= participants.left && participants.left == last.left && participants.bottom <= last.top)
        // The date and the badge share a right edge, with the badge below the date, and the cell
        // spans the whole list width.
        assertTrue(participants.right <= date.left && date.right == badge.right && date.bottom <= badge.top && cell.width == activity.conversationListScreen.list.width)
    }

    @Test
    fun failedFirstLoadShowsRetryAndRetryLoads() {
        kit(1)
        // Only the next request fails, which is the screen's first load, so the retry that follows
        // succeeds.
        server.failNext(1)
        val activity = open()
        val screen = activity.conversationListScreen
        await { screen.retry.visibility == View.VISIBLE }
        assertEquals("Couldn't load. Tap to retry", screen.retry.text)
        // The retry label is itself the button; clicking it reloads the list.
        screen.retry.performClick()
        await { activity.rows().size == 1 }
        assertEquals(View.GONE, screen.retry.visibility)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageAndAFailedPageRetriesFromItsRow() {
        // Two full pages are expected before the failing third page is requested.
        val shown = 2 * BackendStandIn.PAGE_SIZE
        // Two more conversations than fit in two pages leave a third page of exactly two.
        kit(shown + 2)
        val activity = open()
        val list = activity.conversationListScreen.list
        await { list.conversationsAdapter.currentList.size == BackendStandIn.PAGE_SIZE }
        // Asked again while the second page loads, the list asks the server for it once.
        val asked = server.pageRequests
        // Both calls land while the second page is still loading; the assertion below expects one
        // request, not two.
        repeat(2) { activity.conversationsListScreenViewModel.refreshIfNeeded() }
        await { list.conversationsAdapter.currentList.size == shown }
        assertEquals(asked + 1, server.pageRequests)
        // The failure is armed for the third-page request, which the scroll below triggers.
        server.failNext(1)
        list.scrollToPosition(shown - 1)
        // rows() is called first so the list lays out and binds; the list must then end with a
        // load-more item in the failed state.
        await { activity.rows().isNotEmpty() && list.conversationsAdapter.currentList.lastOrNull().let { it is messaging.model.LoadMoreItem && it.state == messaging.model.LoadState.FAILED } }
        // Position shown is the load-more row, just past the last conversation. The rows() call
        // after the scroll lays it out, so its view holder exists to be clicked.
        list.scrollToPosition(shown)
        activity.rows()
        (list.findViewHolderForAdapterPosition(shown) as app.conversations.list2.LoadMoreViewHolder).loadMoreView.retry.performClick()
        // The retried third page adds the last two conversations. With nothing left to load, no
        // load-more item remains, so every entry is a conversation.
        await { list.conversationsAdapter.currentList.size == shown + 2 }
        assertTrue(list.conversationsAdapter.currentList.all { it is messaging.model.ConversationItem })
    }

    @Test
    fun newConversationIsCreatedAndOpened() {
        val (_, ids) = kit(1)
        val activity = open()
        await { activity.rows().size == 1 }
        // The button asks the server for a new conversation and, on success, opens it.
        activity.conversationListScreen.button.performClick()
        val started = awaitStarted(activity)
        val created = started.getStringExtra("CONVERSATION_ID")!!
        // The opened conversation is a new one, not one made by kit().
        assertTrue(created !in ids)
        assertEquals("zendesk.messaging.android.internal.conversationscreen.ConversationActivity", started.component!!.className)
        assertEquals(app.conversationslist.CreateConversationState.SUCCESS, activity.conversationsListScreenViewModel.state.value.createConversationState)
    }

    @Test
    fun aRealtimeReconnectReloadsTheList() {
        val (kit, ids) = kit(1)
        val activity = open()
        await { activity.rows().size == 1 }
        // With the realtime sockets dropped, the screen must show the disconnected banner.
        server.dropSockets()
        val banner = activity.conversationListScreen.banner
        await { banner.isShown && banner.text == context.getString(R.string.zuia_connection_banner_label_disconnected) }
        // Waiting until the server has no subscriber for the user guarantees the next message
        // cannot arrive as a push.
        await { server.subscribers(kit.user!!.id) == 0 }
        // Said while the socket is down: no push carries it, the reload on reconnecting does.
        server.postAsBusiness(ids[0], "while away")
        await { activity.rows().single().contains("|while away|") }
    }

    @Test
    fun refusedCreationShowsTheErrorSheetAndDismissHidesIt() {
        // The server refuses new conversations, so the button's request fails and the error sheet
        // appears.
        val (_, ids) = kit(1, canCreateMore = false)
        val activity = open()
        await { activity.rows().size == 1 }
        val sheet = activity.conversationListScreen.bottomSheet
        activity.conversationListScreen.button.performClick()
        await { sheet.isShowing }
        // Gone by itself, it ends the failed state: the next render (a reply) does not bring it back.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        // Ten seconds of looper time let the sheet dismiss itself, which puts the creation state
        // back to idle.
        assertEquals(app.conversationslist.CreateConversationState.IDLE, activity.conversationsListScreenViewModel.state.value.createConversationState)
        server.postAsBusiness(ids[0], "reply")
        await { activity.rows().single().contains("|reply|") }
        // The reply re-renders the screen, yet the idle state keeps the sheet from showing again.
        assertTrue(!sheet.isShowing)
        activity.conversationListScreen.button.performClick()
        await { sheet.isShowing }
        // The sheet's action text dismisses it by hand, which also ends the failed state.
        sheet.findViewById<TextView>(R.id.zuia_bottom_sheet_actions_text)!!.performClick()
        await { !sheet.isShowing }
        assertEquals(app.conversationslist.CreateConversationState.IDLE, activity.conversationsListScreenViewModel.state.value.createConversationState)
    }

    @Test
    fun withMultiConversationOffTheListGoesStraightToTheConversation() {
        // With multi-conversation off, the list screen opens the conversation and finishes itself.
        kit(1, multi = false)
        val activity = open()
        await { activity.isFinishing }
        assertEquals("zendesk.messaging.android.internal.conversationscreen.ConversationActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    private fun awaitStarted(activity: Activity): Intent {
        var started: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so it is captured inside
        // the condition. A later call waits for the next start rather than returning this one.
        await { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    @Test
    fun realtimeMessagesConversationsAndReadsUpdateTheRows() {
        // Both rows start with one unread reply.
        val (kit, ids) = kit(2)
        val activity = open()
        await { activity.rows().size == 2 }
        server.postAsBusiness(ids[0], "news")
        // The new message moves ids[0] to the top with two unread.
        await { activity.rows().firstOrNull() == "Support|news|Just now|2" }
        // The conversation is registered as a visible screen before its read is sent.
        tracker.addConversation(ConversationScreen(ids[0]))
        runBlocking { kit.sendActivityData(ActivityData.CONVERSATION_READ, ids[0]) }
        // After the read, the badge is hidden, so the row has only three fields.
        await { activity.rows().firstOrNull() == "Support|news|Just now" }
        // A conversation created through the kit appears as a row through its realtime event, and
        // removing it on the server takes the row away again.
        val added = runBlocking { ((kit.createConversation(null) as ConversationSuccess).value as Conversation).id }
        await { activity.rows().size == 3 }
        server.removeConversation(added)
        await { activity.rows().size == 2 }
    }

    @Test
    fun tappingARowOpensItsConversation() {
        val (_, ids) = kit(1)
        val activity = open()
        await { activity.rows().size == 1 }
        // Clicking the first cell opens its conversation with the id passed as an extra.
        activity.conversationListScreen.list.getChildAt(0).performClick()
        val started = awaitStarted(activity)
        assertEquals(ids[0], started.getStringExtra("CONVERSATION_ID"))
        // Read there, the row has no badge, nor for a reply while that conversation is open.
        Robolectric.buildActivity(ConversationActivity::class.java, started).setup()
        server.postAsBusiness(ids[0], "while open")
        // Opening the conversation screen read it, so the reply shown in the row carries no badge.
        await { activity.rows().single() == "Support|while open|Just now" }
    }

    @Test
    fun rowsTellTheTimeUnreadCountParticipantsAndDefaultAvatar() = runBlocking {
        // Later checks expect colorDefault to be 8, the eighth of these values.
        val theme = MessagingTheme(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
        val mapper = ConversationEntryMapper(context, TimestampFormatter(context, Locale.US, true), MessagingSettings("Help", "", "", true, true), theme, ConversationsListLocalStorageIO())
        val now = LocalDateTime.now()
        // Each row comes from a one-message conversation whose business author is Ann; the
        // participant's 120 becomes the item's unread count.
        suspend fun row(received: LocalDateTime) = mapper.toConversationListItem(
            Conversation("c", myself = Participant("p", "me", 120), messages = listOf(Message("m", Author("biz", "business", "Ann"), MessageStatus.SENT, received, received, MessageContent.Text("hi"))))
        )
        // This takes a time earlier today: one hour back, unless that crosses midnight, else two
        // minutes back. The expected text is the hour unpadded with two-digit minutes, such as
        // 9:05.
        val hour = now.minusHours(1).takeIf { it.toLocalDate() == now.toLocalDate() } ?: now.minusMinutes(2)
        assertEquals("Just now", row(now).timeText)
        assertEquals("%d:%02d".format(hour.hour, hour.minute), row(hour).timeText)
        // Forty days back is shown as month and day, such as "Mar 07"; two years back also adds
        // the year.
        assertEquals(java.time.format.DateTimeFormatter.ofPattern("MMM dd", Locale.US).format(now.minusDays(40)), row(now.minusDays(40)).timeText)
        assertEquals(java.time.format.DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US).format(now.minusYears(2)), row(now.minusYears(2)).timeText)
        val item = row(now)
        assertEquals(listOf("Ann", "hi", 120, 8), listOf(item.name, item.preview, item.unreadCount, item.colorDefault))
        val cell = ConversationCell(context)
        // The cell is bound from the mapped item with an empty click handler.
        cell.bind(cellstate.ConversationCellStates.toCellState(item, cell) {})
        // An unread count of 120 is capped in the badge as "99+".
        assertEquals("99+", cell.findViewById<TextView>(R.id.zuia_conversation_unread_count)!!.text)
        assertEquals("Ann", cell.findViewById<TextView>(R.id.zuia_conversation_participants)!!.text)
        // No avatar URL was given, yet the avatar view still holds a drawable.
        assertTrue(cell.findViewById<ImageView>(R.id.zuia_conversation_avatar_image_view)!!.drawable != null)
    }

    @Test
    fun anAvatarIsFetchedOnceThenServedFromTheDiskCache() {
        // The test uses the app's shared image loader, so the second request uses the same caches
        // as the first.
        val loader = ImageLoaders.imageLoader(context) as RealImageLoader
        val views = List(2) { ImageView(context) }
        views.forEach { view ->
            loader.enqueue(ImageRequestBuilder(context).apply { data = Uri.parse(server.avatarUrl()); target(view) }.build())
            // Each view waits for its bitmap before the next request is queued, so the first fetch
            // is stored before the second asks for it.
            await { view.drawable is BitmapDrawable }
        }
        // The server saw one media fetch for the two loads; the second was served from the cache.
        assertEquals(1, server.mediaFetches)
    }
}
