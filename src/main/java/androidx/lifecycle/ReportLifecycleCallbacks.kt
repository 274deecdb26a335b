/*
 * Turns activity callbacks into lifecycle events through MessagingUtils.dispatchLifecycleEvent;
 * only the pre and post hooks do anything, and the plain callbacks stay empty.
 */
package androidx.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.util.MessagingUtils

/**
 * The report fragment's activity callbacks on API 29 and up: an activity's lifecycle gets each event
 * right after its onCreate, onStart and onResume, and right before its onPause, onStop and onDestroy.
 */
class ReportLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Setup events use post hooks, so observers see an activity whose own onCreate, onStart or
     * onResume has already finished.
     */
    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) =
        MessagingUtils.dispatchLifecycleEvent(activity, Lifecycle.Event.ON_CREATE)

    override fun onActivityPostStarted(activity: Activity) = MessagingUtils.dispatchLifecycleEvent(activity, Lifecycle.Event.ON_START)

    override fun onActivityPostResumed(activity: Activity) = MessagingUtils.dispatchLifecycleEvent(activity, Lifecycle.Event.ON_RESUME)

    /**
     * Teardown events use pre hooks, so observers hear of them while the activity is still
     * resumed, started or alive.
     */
    override fun onActivityPrePaused(activity: Activity) = MessagingUtils.dispatchLifecycleEvent(activity, Lifecycle.Event.ON_PAUSE)

    override fun onActivityPreStopped(activity: Activity) = MessagingUtils.dispatchLifecycleEvent(activity, Lifecycle.Event.ON_STOP)

    override fun onActivityPreDestroyed(activity: Activity) = MessagingUtils.dispatchLifecycleEvent(activity, Lifecycle.Event.ON_DESTROY)

    /**
     * These stay empty because the pre and post hooks already send each event; dispatching here
     * too would send it twice.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
