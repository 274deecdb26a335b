/*
 * Builds two locale-aware formatters at construction, one for time only and one for month, day and
 * time. Both follow the device's 24-hour setting as read once at that moment.
 */
package app.conversation3

import android.content.Context
import android.text.format.DateFormat
import java.time.format.DateTimeFormatter
import java.util.Locale

class TimeFormatters(context: Context) {

    val timeFormatter: DateTimeFormatter
    val dateTimeFormatter: DateTimeFormatter

    init {
        val locale = Locale.getDefault()
        val is24Hour = DateFormat.is24HourFormat(context)

        // For example, 14:05 shows as 14:05 in 24-hour mode, and in an English locale as 2:05 PM
        // otherwise.
        timeFormatter = DateTimeFormatter.ofPattern(
            if (is24Hour) "H:mm" else "h:mm a",
            locale
        )

        dateTimeFormatter = DateTimeFormatter.ofPattern(
            if (is24Hour) "MMMM d, H:mm" else "MMMM d, h:mm a",
            locale
        )
    }
}
