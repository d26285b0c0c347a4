package searchparams

/** A searched time (milliseconds since the epoch) and whether it is a departure time. */
data class SearchDateTime(
    val dateTime: Double,
    val isDeparture: Boolean
)
