/*
 * Formats epoch values and ISO date-time strings into relative dates, times and offset dates.
 */
package app.aldadex

interface DateFormatter {
  fun formatRelativeDate(d: Double): String
  fun formatRelativeDateTime(dateTimeString: String): String
  fun formatTimeFromString(dateTimeString: String): String
  fun formatTime(d: Double): String
  fun formatDateForOffset(i: Int): String
}
