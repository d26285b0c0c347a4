package app.booking

/**
 * Holds the shared logger.
 *
 * In most cases, instantiate a [Logger] instead, which resolves its tag lazily.
 */
object AppLogging {

    /**
     * A single instance shared by every Logger, created when AppLogging is first accessed.
     */
    val logger = logging.Logger2()
}
