package app.network

import app.util.AppHelpers
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging

internal object ReleaseLoggingConfig : Function1<Logging.Config, Unit> {
    override fun invoke(logging: Logging.Config) = with(logging) {
        logger = AppHelpers()
        // INFO keeps release logs to basic request and response lines, without headers or bodies.
        level = LogLevel.INFO
    }
}
