package app.booking

/**
 * The tag is a function called on every log, so it can change after construction. The String
 * constructor wraps a fixed value.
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
     * Requires the shared logger's sink to be an ExceptionReporter; any other sink makes this cast
     * throw.
     */
    fun logException(exception: Throwable, logLevel: Int = 0, extraAttributes: Map<String, String> = emptyMap()) {
        val resolvedTag = tag()
        (AppLogging.logger.sink as ExceptionReporter)
            .report(exception, resolvedTag, logLevel, extraAttributes)
    }

    fun warn(message: String) {
        AppLogging.logger.log(LogLevel.WARN, tag(), message)
    }
}
