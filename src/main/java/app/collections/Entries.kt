package app.collections

/** The entries whose value is not null, e.g. for analytics parameters left out when unknown. */
fun <K, V : Any> nonNullEntries(map: Map<K, V?>): Map<K, V> = map.nonNullEntries()

@JvmName("nonNullEntriesOf")
fun <K, V : Any> Map<K, V?>.nonNullEntries(): Map<K, V> {
    val result = LinkedHashMap<K, V>()
    for ((key, value) in this) {
        if (value != null) result[key] = value
    }
    return result
}
