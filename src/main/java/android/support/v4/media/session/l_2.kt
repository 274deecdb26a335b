package android.support.v4.media.session

import scheduling.JobConfig
import scheduling.JobFlag

/** Builds a [JobConfig]: delay in [b], longest wait in [c], flags in [d]; [i] builds it. */
class l_2(val kind: Int) {
    var b = 0L
    var c = 0L
    var d: Set<JobFlag> = emptySet()

    fun i() = JobConfig(b, c, d)
}
