package common

import java.time.LocalDateTime
import java.time.ZoneId

/** Date conversions. */
object Pipelines {
    /** [dateTime] in this device's zone, as milliseconds since the epoch. */
    fun toEpochMillis(dateTime: LocalDateTime) = dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
}
