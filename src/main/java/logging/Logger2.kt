/*
 * Sends log entries to a sink chosen by the constructor used, and can drop DEBUG entries when
 * disabled.
 */
package logging

import android.content.res.Configuration
import app.booking.LogLevel
import app.booking.LogSink
import app.fragment.base.e0_2

class Logger2 {
    var enabled: Boolean
    var sink: Any? = null

    constructor(enabled: Boolean) {
        this.enabled = enabled
    }

    constructor(enabled: Boolean, configuration: Configuration) {
        this.enabled = enabled
        this.sink = configuration
    }

    constructor() {
        this.enabled = true
        this.sink = e0_2()
    }

    fun log(severity: LogLevel?, tag: String, message: String) {
        // Only DEBUG is suppressed when disabled, so other levels and a null severity still reach
        // the sink.
        if (!enabled && severity == LogLevel.DEBUG) {
            return
        }
        
        // Nothing is written when sink is null or is not a LogSink.
        val logSink = sink as? LogSink ?: return
        logSink.write(severity, tag, message)
    }
}
