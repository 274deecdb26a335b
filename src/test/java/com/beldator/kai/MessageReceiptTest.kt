/*
 * Checks the message receipt view: a lambda that builds its failed-inbound state, the order in
 * which ReceiptIconFormatter adds icon and label for two variants, and a task that animates them
 * back to full scale and opacity. JUnit makes a new view for each test, and layout clears its
 * children before each run.
 */
package com.beldator.kai

import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import app.storage.PreferenceKeyLambda
import java.time.Duration
import messaging.receipt.MessageReceiptPosition
import messaging.receipt.MessageReceiptState
import messaging.receipt.MessageReceiptStateHolder
import messaging.receipt.MessageReceiptTask
import messaging.receipt.ReceiptIconFormatter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zendesk.ui.android.conversation.receipt.MessageReceiptView

/** The message receipt: failed-inbound state, layout of label and icon, and the icon-then-label animation. */
@RunWith(RobolectricTestRunner::class)
class MessageReceiptTest {
    private val view = MessageReceiptView(RuntimeEnvironment.getApplication())

    /**
     * Returns the children in the order the formatter added them: icon first for variant 0, label
     * first for variant 2.
     */
    private fun layout(variant: Int): List<View> {
        view.removeAllViews()
        ReceiptIconFormatter(view, variant)(view)
        return (0 until view.childCount).map { view.getChildAt(it) }
    }

    @Test
    fun failedInboundReceiptIsLaidOutAndAnimated() {
        // Invoking the lambda yields a holder whose state carries the given label and the
        // inbound-failed position.
        val holder = PreferenceKeyLambda("Failed to send", 2).invoke(Unit) as MessageReceiptStateHolder
        assertEquals(MessageReceiptState(label = "Failed to send", messageReceiptPosition = MessageReceiptPosition.INBOUND_FAILED), holder.state)

        view.stateHolder = holder
        assertEquals(listOf(view.iconView, view.receiptView), layout(0))
        assertEquals(listOf(view.receiptView, view.iconView), layout(2))

        // Both start at zero, so the test passes only if the task's animation reaches scale 1 and
        // alpha 1 within two seconds of looper time.
        view.iconView.scaleX = 0f
        view.receiptView.alpha = 0f
        MessageReceiptTask(view, MessageReceiptTask.ANIMATE_STATE_ICON).run()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1f, view.iconView.scaleX)
        assertEquals(1f, view.receiptView.alpha)
    }

    @Test
    fun receiptWithoutIconLaysOutOnlyTheLabel() {
        // With showIcon false, only the label is added.
        view.stateHolder = MessageReceiptStateHolder(messaging.receipt.MessageReceiptStateEditor().apply {
            state = MessageReceiptState(showIcon = false)
        })
        assertEquals(listOf(view.receiptView), layout(0))
    }
}
