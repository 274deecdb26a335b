package io.flutter.view

import android.view.View
import android.view.accessibility.AccessibilityEvent

/** The accessibility bridge of the engine's [view]: it sends accessibility events for the view's virtual nodes. */
class AccessibilityBridge(@JvmField val view: View) {
    /** A new event of [eventType] whose source is the virtual node [virtualViewId] of the view. */
    fun obtainEvent(virtualViewId: Int, eventType: Int): AccessibilityEvent {
        val event = AccessibilityEvent(eventType)
        event.packageName = view.context.packageName
        event.setSource(view, virtualViewId)
        return event
    }

    /** Sends [event] through the view's parent, which drops it while accessibility is off. */
    fun sendEvent(event: AccessibilityEvent) {
        view.parent?.requestSendAccessibilityEvent(view, event)
    }

    /** Sends an event of [eventType] for the virtual node [virtualViewId]. */
    fun sendEvent(virtualViewId: Int, eventType: Int) = sendEvent(obtainEvent(virtualViewId, eventType))
}
