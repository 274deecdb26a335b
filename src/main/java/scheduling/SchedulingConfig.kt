package scheduling

import time.Clock
import transport.Priority

/** What may hold a scheduled job back. */
enum class JobFlag { DEVICE_IDLE }

/** How a job of one priority is scheduled: its delay, the longest it may wait, and its flags. */
data class JobConfig(val delta: Long, val maxAllowedDelay: Long, val flags: Set<JobFlag>)

/** The scheduler's config: the clock and the job config of every priority. */
data class SchedulingConfig(val clock: Clock, val values: Map<Priority, JobConfig>)
