/*
 * Holds the three locale-specific patterns the list mapper chooses between: time of day (24-hour
 * or 12-hour with marker), month and day, and month, day and year.
 */
package app.conversation.sync

import android.content.Context

import java.time.format.DateTimeFormatter
import java.util.Locale

internal class TimestampFormatter(val context: Context, locale: Locale, use24HourClock: Boolean) {

    val timeOnlyFormat: DateTimeFormatter =
        DateTimeFormatter.ofPattern(if (use24HourClock) "H:mm" else "h:mm a", locale)
    val dayAndTimeFormat: DateTimeFormatter =
        DateTimeFormatter.ofPattern("MMM dd", locale)
    val monthDayAndYearFormat: DateTimeFormatter =
        DateTimeFormatter.ofPattern("MMM dd, yyyy", locale)
}
