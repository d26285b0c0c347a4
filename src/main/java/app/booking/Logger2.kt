/*
 * Provides a tagged logger that forwards every message to the shared AppLogging logger at a fixed
 * level. The tag is held as a function and evaluated again on every call, so a tag computed from
 * changing state reflects its value at logging time. Exceptions go through a separate path
 * straight to the logger's sink.
 */
package app.booking

/**
 * The String constructor wraps a fixed tag in a lambda, so both constructors share one code path.
 */
class Logger(val tag: () -> String) {
    constructor(tag: String) : this({ tag })

    fun debug(message: String) {
        AppLogging.logger.log(LogLevel.DEBUG, tag(), message)
    }

    fun info(message: String) {
        AppLogging.logger.log(LogLevel.INFO, tag(), message)
    }

    /**
     * The cast requires the shared logger's sink to implement ExceptionReporter; otherwise a
     * ClassCastException is thrown. The exception aliases below all use level 0 and no attributes,
     * except reportException, which forwards its params as extra attributes.
     */
    fun logException(exception: Throwable, logLevel: Int = 0, extraAttributes: Map<String, String> = emptyMap()) {
        val resolvedTag = tag()
        (AppLogging.logger.sink as ExceptionReporter)
            .report(exception, resolvedTag, logLevel, extraAttributes)
    }

    fun warn(message: String) {
        AppLogging.logger.log(LogLevel.WARN, tag(), message)
    }

    fun error(message: String) {
        AppLogging.logger.log(LogLevel.ERROR, tag(), message)
    }

    // Other spellings callers use for the calls above.
    fun d(message: String) = debug(message)
    fun log(message: String) = info(message)
    fun logWarning(message: String) = warn(message)
    fun e(message: String) = error(message)
    fun log(exception: Throwable) = logException(exception)
    fun error(exception: Throwable) = logException(exception)
    fun report(exception: Throwable) = logException(exception)
    fun recordException(exception: Throwable) = logException(exception)
    fun logError(exception: Throwable) = logException(exception)
    fun logDebugException(exception: Throwable) = logException(exception)
    fun logExceptionWithDefaults(exception: Throwable) = logException(exception)
    fun reportException(exception: Throwable, params: Map<String, String> = emptyMap()) =
        logException(exception, extraAttributes = params)
}
