package flags

/** What the crash reporter collects: crash reports, ANRs and build ids. */
data class CollectFlags(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)
