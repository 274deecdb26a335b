/*
 * Renders a bottom sheet inside a Robolectric activity and checks its message text, its action
 * text and the action's colour. On the main looper's clock, which idleFor advances, it then checks
 * that the sheet is still up at 2900 ms and gone by 3100 ms, the state's duration being 3000 ms.
 * Both callbacks are checked only at the end, through the order in which they added to the shared
 * list.
 */
package com.beldator.kai

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.bottomsheet.BottomSheetConfig
import ui.bottomsheet.BottomSheetState
import ui.bottomsheet.BottomSheetView

/** The bottom sheet: message and action, its callbacks, and the dismiss after its duration. */
@RunWith(RobolectricTestRunner::class)
class BottomSheetTest {
    @Test
    fun bottomSheetRunsItsCallbacksAndDismissesItselfAfterItsDuration() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calls = mutableListOf<String>()
        val sheet = BottomSheetView(activity)
        // render hands the current config to the lambda; the builder copy keeps its other settings
        // and replaces the two click callbacks and the state.
        sheet.render {
            BottomSheetConfig(it.toBuilder().apply {
                onPrimaryClick = { calls += "settings" }
                onSecondaryClick = { calls += "cancelled" }
                sheetState = BottomSheetState("Allow access to photos", "Settings", 3000, true, null, null, null)
            })
        }
        assertTrue(sheet.isShowing)
        val action = sheet.findViewById<TextView>(R.id.zuia_bottom_sheet_actions_text)!!
        assertEquals("Allow access to photos", sheet.findViewById<TextView>(R.id.zuia_bottom_sheet_message_text)!!.text.toString())
        assertEquals("Settings", action.text.toString())
        assertEquals(Color.parseColor("#FFD479"), action.currentTextColor)
        action.performClick()

        // The click alone does not dismiss the sheet: with 2900 of the 3000 ms passed it still
        // shows, and 200 ms more (3100 in all) goes past the duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertTrue(sheet.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(sheet.isShowing)
        assertEquals(listOf("settings", "cancelled"), calls)
    }
}
