/*
 * Old and new times of a timetable change, each optional.
 */
package app.horizon

data class TimetableChangeBlock(
    val oldTime: String?,
    val newTime: String?,
)
