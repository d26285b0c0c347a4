package app.util

/** The smallest of the values that are not null, or null when all are null. */
fun <T : Comparable<T>> minOfNotNull(vararg values: T?): T? = values.filterNotNull().minOrNull()
