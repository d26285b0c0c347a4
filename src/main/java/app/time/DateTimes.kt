package app.time

/** The moment [millis] milliseconds after the epoch. */
fun toDateTime(millis: Double): TimeUtils = TimeUtils(millis)
