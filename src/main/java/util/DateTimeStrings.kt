package util

import app.time.DateFormatter
import app.time.TimeUtils
import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTimeTz

object DateTimeStrings {
    /** Reads an API date-time (ISO, with milliseconds and offset). */
    fun parse(text: String): TimeUtils = DateFormatter.ISO.parse(text)
}

/**
 * Reads [text] with this format, keeping the offset written in the text, so its wall-clock time
 * can be formatted.
 */
fun DateFormat.toDateFormat(text: String): DateTimeTz = tryParse(text, true)!!
