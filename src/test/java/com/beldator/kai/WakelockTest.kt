/*
 * Drives the wakelock plugin as if from Dart, by encoding argument lists with the plugin's codec
 * and decoding the replies with it. JUnit makes a new instance for each test, so every test starts
 * with a freshly set-up activity.
 */
package com.beldator.kai

import android.view.WindowManager
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.IsEnabledMessage
import unnamed.ToggleMessage
import unnamed.WakelockApiSetup

/** The wakelock plugin, driven from the Dart side of its channels on the started activity. */
@RunWith(RobolectricTestRunner::class)
class WakelockTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    /**
     * The reply is read right after sendFromDart returns, so the handler must answer
     * synchronously. Otherwise reply stays null and the cast throws.
     */
    private fun call(method: String, vararg args: Any?): List<*> {
        var reply: Any? = null
        activity.engine.sendFromDart(
            "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.$method",
            WakelockApiSetup.codec.encode(args.toList())
        ) { reply = WakelockApiSetup.codec.decode(it) }
        return reply as List<*>
    }

    private fun keepsScreenOn() =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    /**
     * The first element of the reply list is an IsEnabledMessage.
     */
    private fun isEnabled() = (call("isEnabled")[0] as IsEnabledMessage).enabled

    @Test
    fun toggleKeepsTheScreenOnAndIsEnabledTellsIt() {
        assertEquals(false, isEnabled())

        // A successful toggle answers a one-element list holding null, and the window flag follows
        // the requested state.
        assertEquals(listOf(null), call("toggle", ToggleMessage(true)))
        assertEquals(true, keepsScreenOn())
        assertEquals(true, isEnabled())

        assertEquals(listOf(null), call("toggle", ToggleMessage(false)))
        assertEquals(false, keepsScreenOn())
        assertEquals(false, isEnabled())
    }

    @Test
    fun withNoActivityBothCallsAnswerAnError() {
        // Once the activity is destroyed, both calls answer a three-element list whose first
        // element is the error name.
        controller.pause().stop().destroy()

        for (reply in listOf(call("isEnabled"), call("toggle", ToggleMessage(true)))) {
            assertEquals(3, reply.size)
            assertEquals("NotAvailableException", reply[0])
        }
    }

    @Test
    fun aChannelWithNoHandlerAndACorruptMessageAreAnsweredNull() {
        val replies = ArrayList<ByteBuffer?>()
        // An unknown channel and an undecodable message both get a null reply instead of an
        // exception.
        activity.engine.sendFromDart("no.such.channel", WakelockApiSetup.codec.encode(listOf(1))) { replies.add(it) }
        activity.engine.sendFromDart(
            "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle",
            ByteBuffer.wrap(byteArrayOf(99))
        ) { replies.add(it) }
        assertEquals(listOf(null, null), replies)
    }
}
