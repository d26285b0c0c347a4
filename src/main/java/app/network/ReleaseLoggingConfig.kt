/*
 * Release logging setup: the same DebugLogger but at INFO, so headers and bodies are not logged.
 */
package app.network

import app.util.DebugLogger
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.LoggingConfig

internal object ReleaseLoggingConfig : Function1<LoggingConfig, Unit> {
    override fun invoke(logging: LoggingConfig) = with(logging) {
        logger = DebugLogger()
        level = LogLevel.INFO
    }
}
