/*
 * Four log severities, in order from DEBUG up to ERROR.
 */
package app.booking

enum class LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
