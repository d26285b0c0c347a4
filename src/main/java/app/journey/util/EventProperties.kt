package app.journey.util

/**
 * Analytics event properties built from named values; values may be null.
 */
object EventProperties {
    fun of(values: Map<String, Any?>): Map<String, Any?> = LinkedHashMap(values)
}
