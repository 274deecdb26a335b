package android.support.v4.media.session

import scheduling.JobConfig
import scheduling.JobFlag

/**
 * A merged holder. Built with a provider id and an auth instance ([a], [b]), it is the builder of an
 * OAuth provider session. Built with a kind, it builds a [JobConfig]: delay in [b], longest wait in
 * [c], flags in [d]; [build] builds it.
 */
class Builder(@JvmField var a: Any?, @JvmField var b: Any?, @JvmField var c: Any?) {
    constructor(kind: Int) : this(kind, 0L, 0L)

    var d: Set<JobFlag> = emptySet()

    fun build() = JobConfig(b as Long, c as Long, d)
}
