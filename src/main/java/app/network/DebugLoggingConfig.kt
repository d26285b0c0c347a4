/*
 * Sets up Ktor logging for debug clients: output goes through DebugLogger at ALL, including
 * headers and bodies.
 */
package app.network

import app.util.DebugLogger
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.LoggingConfig

internal object DebugLoggingConfig : Function1<LoggingConfig, Unit> {
    override fun invoke(logging: LoggingConfig) = with(logging) {
        logger = DebugLogger()
        level = LogLevel.ALL
    }
}
