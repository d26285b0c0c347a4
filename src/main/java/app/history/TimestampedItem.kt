package app.history

/** An item that may carry the time it was recorded, in milliseconds since the epoch. */
interface TimestampedItem {
    val timestamp: Long?
}
