package webview

import app.booking.ExceptionReporter
import app.booking.LogLevel
import app.booking.LogSink
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The shared logger's sink from the start on: messages become Crashlytics log lines, and
 * reported exceptions become non-fatal Crashlytics reports with their attributes as keys.
 */
class CrashlyticsSink(private val crashlytics: FirebaseCrashlytics) : LogSink, ExceptionReporter {
    override fun write(severity: LogLevel?, tag: String, message: String) {
        crashlytics.log("${severity ?: LogLevel.DEBUG} $tag: $message")
    }

    override fun report(exception: Throwable, tag: String, logLevel: Int, extraAttributes: Map<String, String>) {
        crashlytics.setCustomKey("tag", tag)
        crashlytics.setCustomKey("log_level", logLevel)
        extraAttributes.forEach { (key, value) -> crashlytics.setCustomKey(key, value) }
        crashlytics.recordException(exception)
    }
}
