package androidx.appcompat.widget

/** Small shared helpers that the shrinker gathered here (hash folding, one-entry maps). */
object m_2 {
    /** Folds [value] into a running hash: (hash + value's hash, 0 for null) * [multiplier]. */
    fun a(value: String?, hash: Int, multiplier: Int): Int = (hash + (value?.hashCode() ?: 0)) * multiplier

    /** A map with the single entry [key] to [value]. */
    fun e(key: String, value: String): Map<String, String> = mapOf(key to value)
}
