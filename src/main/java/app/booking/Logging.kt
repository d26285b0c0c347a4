package app.booking

/**
 * Most files name the tagged [Logger] by this name.
 */
typealias Logger2 = Logger

/**
 * Receives every message the shared logger lets through.
 */
interface LogSink {
    fun write(severity: LogLevel?, tag: String, message: String)
}

/**
 * A sink that also records exceptions; [Logger.logException] needs the shared sink to be one.
 */
interface ExceptionReporter {
    fun report(exception: Throwable, tag: String, logLevel: Int, extraAttributes: Map<String, String>)
}

/**
 * For callers without a logger of their own: tagged with the exception's class name.
 */
fun logException(exception: Throwable) = Logger { exception.javaClass.simpleName }.logException(exception)

fun logExceptionWithDefaults(exception: Throwable) = logException(exception)
