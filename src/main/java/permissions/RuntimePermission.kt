package permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.conversation3.PermissionState
import datastore.impl.FlowWrapper
import kotlinx.coroutines.CompletableDeferred

import nonfatal.NonFatalEvent

/** Persists the crash reporter's events: each becomes a [Report] of its session, kept in [reports]. */
class RuntimePermission {
    /** A persisted event: its type ("error" for a non-fatal), thread, exception and whether all threads were taken. */
    data class Report(val event: NonFatalEvent, val type: String, val thread: String, val exception: String, val allThreads: Boolean)

    @JvmField val reports = java.util.concurrent.CopyOnWriteArrayList<Report>()

    fun persistEvent(throwable: Throwable, thread: Thread, type: String, event: NonFatalEvent, includeAllThreads: Boolean) {
        reports.add(Report(event, type, thread.name, throwable.toString(), includeAllThreads))
    }

    private var activity: Activity? = null

    /**
     * As the conversation screen's runtime permissions and system pickers: it asks the system
     * through [activity] and waits for the answer that the activity hands to [onResult] /
     * [onActivityResult].
     */
    constructor(activity: Activity) {
        this.activity = activity
    }

    constructor()

    val context: Context get() = activity!!
    private var permissionAnswer: CompletableDeferred<List<PermissionState>>? = null
    private var pickerAnswer: CompletableDeferred<Intent?>? = null

    /** The states of [permissions], asked for those not granted yet. */
    fun requestRuntimePermissions(permissions: List<String>) = FlowWrapper<List<PermissionState>> { collector ->
        val missing = permissions.filter { activity!!.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            collector.emit(permissions.map { PermissionState(it, false, true) })
        } else {
            val answer = CompletableDeferred<List<PermissionState>>().also { permissionAnswer = it }
            activity!!.requestPermissions(missing.toTypedArray(), REQUEST_PERMISSIONS)
            collector.emit(answer.await())
        }
    }

    fun onResult(permissions: Array<out String>, grantResults: IntArray) {
        permissionAnswer?.complete(permissions.indices.map {
            val denied = grantResults.getOrNull(it) != PackageManager.PERMISSION_GRANTED
            PermissionState(permissions[it], denied, activity!!.shouldShowRequestPermissionRationale(permissions[it]))
        })
    }

    /** Starts [intent] for its result and waits for it (null when cancelled). */
    suspend fun requestPermission(intent: Intent): Intent? {
        val answer = CompletableDeferred<Intent?>().also { pickerAnswer = it }
        activity!!.startActivityForResult(intent, REQUEST_PICKER)
        return answer.await()
    }

    fun onActivityResult(resultCode: Int, data: Intent?) {
        pickerAnswer?.complete(data.takeIf { resultCode == Activity.RESULT_OK })
    }

    /** Tells the user that the attachment was refused; the screen's rationale sheet shows from the state. */
    fun onPermissionDenied() = Unit

    companion object {
        const val REQUEST_PERMISSIONS = 1
        const val REQUEST_PICKER = 2
    }
}
