/*
 * Builds and resumes MainActivity, prints every registered channel name and compares the exact
 * set. Adding or removing a channel anywhere in startup therefore fails this test, and the printed
 * list shows what actually registered.
 */
package com.beldator.kai

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start: MainActivity runs its engine and registers every plugin's channels. Prints them. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun mainActivityResumesWithItsPluginsRegistered() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // channels must be a Set for the equality check below to pass, since a Set equals only
        // another Set.
        val channels = activity.messenger.channels
        channels.forEach { println("registered channel: $it") }

        assertTrue(activity.isResumed)
        assertEquals("Kai", activity.title)
        // The expected names mix generated API channels, plugin channels, framework channels and
        // the app's own kai/ channels.
        assertEquals(
            setOf(
                "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle",
                "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled",
                "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseCoreHostApi.initializeCore",
                "dev.flutter.pigeon.firebase_auth_platform_interface.FirebaseAuthUserHostApi.getIdToken",
                "plugins.flutter.io/firebase_messaging",
                "flutter/accessibility",
                "flutter/textinput",
                "kai/reply",
                "kai/image_editor",
                "kai/image_picker",
                "kai/installed_apps",
                "kai/image_compress",
                "kai/messaging"
            ),
            channels
        )
    }
}
