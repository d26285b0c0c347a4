package util

/** [value] limited to [min]..[max]. */
fun clamp(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
