package timeformat

import app.time.DateFormatter

/**
 * Formats for times: the API's ISO form and the 24-hour clock.
 */
object TimeFormat {
    /** Times from the API: with milliseconds and an offset. */
    val DEFAULT = DateFormatter.ISO

    val ISO_FORMAT = DateFormatter.ISO

    /** 24-hour clock, e.g. 21:15. */
    val Default = DateFormatter("HH:mm")

    fun ofPattern(pattern: String): DateFormatter = DateFormatter(pattern)
}
