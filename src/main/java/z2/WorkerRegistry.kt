package z2

import androidx.work.impl.model.WorkSpec

/** The WorkSpecs whose constraints are tracked, by id and in order; [notifier] gets the list on each change. */
class WorkerRegistry(@JvmField val notifier: Notifier) {
    @JvmField val lock = Any()
    @JvmField val workMap = HashMap<String, WorkSpec>()
    @JvmField val workList = ArrayList<WorkSpec>()

    fun interface Notifier {
        fun update(workSpecs: List<WorkSpec>)
    }
}
