/*
 * Checks the separate roles that MessagingUtils fills: building pending messages and theme
 * colours, acting as a cookie jar, a metadata decoder factory, an open-helper factory and a
 * lifecycle report injector, plus small static helpers. Instance roles use a MessagingUtils built
 * with no arguments, and each test uses only the role it checks. Apart from the Robolectric
 * application context, the tests share no state. OwnerActivity exists for the lifecycle test.
 */
package com.beldator.kai

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.media3.common.Format
import androidx.media3.extractor.metadata.id3.Id3Decoder
import app.model.MessageStatus
import app.util.MessagingUtils
import app.util.MessagingUtils.Companion.extractUris
import appearance.ColorParser
import appearance.MessagingSettings
import appearance.ThemeOverrides
import java.util.UUID
import messaging.model.MessagingTheme
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import picker.ImagesOnlyInput
import sqlite.OpenHelper
import sqlite.OpenHelperConfiguration
import version.SemanticVersion
import zendesk.conversationkit.android.model.Author
import zendesk.conversationkit.android.model.MessageContent

/** The chat SDK pieces and the library roles of MessagingUtils. */
@RunWith(RobolectricTestRunner::class)
class MessagingUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aPendingMessageHasANewIdAndTheUsersRole() {
        // The id must survive a round trip through UUID.fromString unchanged, so it is a UUID in
        // canonical form. localId must equal it, and a second call must give a different id.
        val message = MessagingUtils.createPendingMessage(MessageContent.Text("hi"), payload = "p")
        assertEquals(MessageStatus.PENDING, message.status)
        assertEquals(message.id, UUID.fromString(message.id).toString())
        assertEquals(message.id, message.localId)
        assertEquals(Author(type = "user"), message.author)
        assertEquals(MessageContent.Text("hi") to "p", message.content to message.payload)
        assertTrue(message.id != MessagingUtils.createPendingMessage(MessageContent.Text("hi")).id)
    }

    @Test
    fun themeColorsComeFromTheSettingsTheOverridesOrTheResources() {
        fun res(id: Int) = context.getColor(id)
        // The parser's first colour, #112233, becomes 0xff112233 with full alpha. Its third,
        // #445566, fills the fifth slot, and the override's 7 takes the second. Every other slot,
        // including where the string is not a colour, is expected from the zma resource colours.
        val theme = MessagingUtils.createThemeColors(
            context, ColorParser("#112233", null, "#445566", null, "not a colour"), ThemeOverrides(onPrimaryColor = 7)
        )
        assertEquals(
            MessagingTheme(
                0xff112233.toInt(), 7, res(R.color.zma_color_message), res(R.color.zma_color_message_outbound_text),
                0xff445566.toInt(), res(R.color.zma_color_on_background), res(R.color.zma_color_on_action),
                res(R.color.zma_color_notify), res(R.color.zma_color_icon_color_default), res(R.color.zma_color_on_background)
            ),
            theme
        )
        // Settings holding the same first parser, plus an all-null second parser, must give the
        // identical theme through the other overload.
        val settings = MessagingSettings(null, true, "", "", "", "", ColorParser("#112233", null, "#445566", null, null), ColorParser(null, null, null, null, null), true, false)
        assertEquals(theme, MessagingUtils.createThemeColors(context, settings, ThemeOverrides(onPrimaryColor = 7), null))
    }

    @Test
    fun theCookieJarSendsBackEachHostsCookies() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().addHeader("Set-Cookie", "sid=abc"))
            // The second response sets no cookie, so any Cookie header on the second request can
            // only come from the jar.
            server.enqueue(MockResponse())
            val client = OkHttpClient.Builder().cookieJar(MessagingUtils()).build()
            repeat(2) { client.newCall(Request.Builder().url(server.url("/")).build()).execute().close() }
            // Both calls go to one host. The first request carries no cookie yet, and the second
            // sends sid=abc back.
            assertNull(server.takeRequest().getHeader("Cookie"))
            assertEquals("sid=abc", server.takeRequest().getHeader("Cookie"))
        }
    }

    @Test
    fun theMetadataDecoderFactoryServesItsFormatsAndRefusesOthers() {
        val factory = MessagingUtils()
        val id3 = Format.Builder().setSampleMimeType("application/id3").build()
        // The ID3 MIME type is supported and yields an Id3Decoder.
        assertTrue(factory.supportsFormat(id3) && factory.createDecoder(id3) is Id3Decoder)
        val text = Format.Builder().setSampleMimeType("text/plain").build()
        assertEquals(false, factory.supportsFormat(text))
        // An unsupported type throws rather than returning null, and the message names the MIME
        // type.
        val error = runCatching { factory.createDecoder(text) }.exceptionOrNull()
        assertEquals("Attempted to create decoder for unsupported MIME type: text/plain", error?.message)
    }

    @Test
    fun theReportFragmentDrivesTheActivitysLifecycle() {
        val controller = Robolectric.buildActivity(OwnerActivity::class.java).setup()
        // Setup moves the activity to resumed. The registry shows this only because the injected
        // fragment dispatches the events.
        assertEquals(Lifecycle.State.RESUMED, controller.get().lifecycle.currentState)
        // The fragment is found under the androidx lifecycle dispatcher's tag in the platform
        // fragment manager.
        assertTrue(controller.get().fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") != null)
        controller.pause().stop()
        // After pause and stop the state falls back to CREATED, which is how androidx defines the
        // state after ON_STOP.
        assertEquals(Lifecycle.State.CREATED, controller.get().lifecycle.currentState)
    }

    @Test
    fun theAndroidxHelpersDoTheirJobs() {
        // Opens through the helper factory with useNoBackupDirectory set. The first
        // writableDatabase call runs onCreate, which makes the table, and the file must then sit
        // under noBackupFilesDir.
        val helper = MessagingUtils().create(OpenHelperConfiguration(context, "notes.db", object : OpenHelper.Callback(1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE note (text TEXT)")

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }, useNoBackupDirectory = true))
        helper.writableDatabase.execSQL("INSERT INTO note VALUES (?)", arrayOf("kept"))
        assertTrue(context.noBackupFilesDir.resolve("notes.db").exists())

        val view = View(context)
        MessagingUtils().setTransitionVisibility(view, View.INVISIBLE)
        assertEquals(View.INVISIBLE, view.visibility)

        val picked = Intent().setData(Uri.parse("content://a"))
        // extractUris turns the intent's data URI into a one-element list.
        assertEquals(listOf(Uri.parse("content://a")), picked.extractUris)
        assertEquals("image/*" to true, MessagingUtils.getType(ImagesOnlyInput) to MessagingUtils.isPhotoPickerAvailable())
        // A major.minor.patch string with a suffix parses fully, while a version with only two
        // parts gives null.
        assertEquals(SemanticVersion(1, 2, 3, "beta"), MessagingUtils.parseSemanticVersion("1.2.3-beta"))
        assertNull(MessagingUtils.parseSemanticVersion("1.2"))
    }
}

/**
 * A plain platform Activity that owns a LifecycleRegistry. Nothing moves the registry on its own,
 * so its state depends on the fragment injected in onCreate.
 */
class OwnerActivity : Activity(), LifecycleOwner {
    override val lifecycle = LifecycleRegistry(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected after super.onCreate, so the fragment is attached before the later lifecycle
        // steps it reports.
        MessagingUtils.injectReportFragment(this)
    }
}
