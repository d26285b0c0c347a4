package logging

import app.booking.AppLogging

/**
 * The shared logger every tagged Logger writes through; its sink is set at start.
 */
val logger: Logger2
    get() = AppLogging.logger
