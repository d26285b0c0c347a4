package app.injection

/**
 * As a data class, equality and hashCode use only create. The cached instance is not compared.
 */
data class Provider<T>(
    val create: Container.() -> T
) {
    // Cached instance, created on first lookup.
    var instance: T? = null
}
