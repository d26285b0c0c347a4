package app.booking

/**
 * Declaration order sets the ordinals, from DEBUG lowest to ERROR highest.
 */
internal enum class LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
