package io.flutter.view

import android.view.View
import android.view.accessibility.AccessibilityEvent

/** The accessibility bridge of the engine's view [a]: it sends accessibility events for the view's virtual nodes. */
class AccessibilityBridge(@JvmField val a: View) {
    /** A new event of [eventType] whose source is the virtual node [virtualViewId] of the view. */
    fun d(virtualViewId: Int, eventType: Int): AccessibilityEvent {
        val event = AccessibilityEvent(eventType)
        event.packageName = a.context.packageName
        event.setSource(a, virtualViewId)
        return event
    }

    /** Sends [event] through the view's parent, which drops it while accessibility is off. */
    fun h(event: AccessibilityEvent) {
        a.parent?.requestSendAccessibilityEvent(a, event)
    }

    /** Sends an event of [eventType] for the virtual node [virtualViewId]. */
    fun g(virtualViewId: Int, eventType: Int) = h(d(virtualViewId, eventType))
}
