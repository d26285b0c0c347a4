package app.util

import app.network.logger
import app.network.redactSensitive
import io.ktor.client.plugins.logging.Logger

/**
 * Passes ktor's request/response log lines to the network logger, with secrets redacted.
 */
class DebugLogger : Logger {
    override fun log(message: String) {
        logger.log(redactSensitive(message))
    }
}
