package datetime

import app.time.DateFormatter

/**
 * Date patterns used across the app, and factories for others.
 */
object DateFormats {
    /** The time the fare search API takes: UK local time without an offset. */
    val dateTimeFormat = DateFormatter("yyyy-MM-dd'T'HH:mm:ss")

    /** Times as the API sends them, with milliseconds and an offset. */
    val apiDateTime = DateFormatter.ISO

    val SearchDate = DateFormatter("yyyy-MM-dd")

    fun create(pattern: String): DateFormatter = DateFormatter(pattern)

    fun formatter(pattern: String): DateFormatter = create(pattern)

    fun ofPattern(pattern: String): DateFormatter = create(pattern)

    fun fromPattern(pattern: String): DateFormatter = create(pattern)

    fun getFormatter(): DateFormatter = apiDateTime

    object Factory {
        fun ofPattern(pattern: String): DateFormatter = create(pattern)
    }

    object Formatter {
        fun create(pattern: String): DateFormatter = DateFormats.create(pattern)
    }
}
