package timestamp

import app.time.DateFormatter
import app.time.TimeUtils

/** The moment as an ISO date-time with milliseconds and UK offset. */
fun Long.formatTimestamp(): String = DateFormatter.ISO.format(toDouble())

fun TimeUtils.formatTimestamp(): String = DateFormatter.ISO.format(this)
