package app.date

import app.time.DateFormatter

object DateStyle {
    /** Full date, e.g. "Monday 5 February 2024". */
    val FULL = DateFormatter("EEEE d MMMM yyyy")
}
