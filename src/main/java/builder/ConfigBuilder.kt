package builder

import scheduling.JobConfig
import time.Clock
import transport.Priority

/** Builds a scheduler config: the job config of each priority and the clock. */
class ConfigBuilder(val kind: Int) {
    var configs: MutableMap<Priority, JobConfig> = HashMap()
    var clock: Clock? = null
}
