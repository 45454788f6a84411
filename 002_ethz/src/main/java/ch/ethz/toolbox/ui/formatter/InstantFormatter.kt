/*
 * Renders an instant as local wall-clock text. It first converts the instant to a date-time in the
 * given time zone, then formats it with a java.time pattern.
 */
package ch.ethz.toolbox.ui.formatter

import java.time.format.DateTimeFormatter
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toLocalDateTime

class InstantFormatter(
    private val timeZone: TimeZone = TimeZone.currentSystemDefault(),
    dateTimePattern: String = "dd.MM.yyyy HH:mm:ss"
) : Formatter<Instant> {

    /**
     * Built once per instance, so an invalid pattern throws when the formatter is created rather
     * than on each call.
     */
    private val formatter = DateTimeFormatter.ofPattern(dateTimePattern)

    override fun format(value: Instant): String {
        val dateTime = value.toLocalDateTime(timeZone).toJavaLocalDateTime()
        return dateTime.format(formatter)
    }

}
