package app.util

import java.text.DateFormat
import java.util.Date

object DateFormatter {

    /**
     * The time of day alone when timeOnly is set, else the date and the time.
     */
    fun getPrettyDateTime(time: Long, timeOnly: Boolean): String = if (timeOnly) {
        DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(time))
    } else {
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(time))
    }
}
