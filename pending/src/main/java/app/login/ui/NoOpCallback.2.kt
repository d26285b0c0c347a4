package app.login.ui

/**
 * A click action that does nothing.
 */
object NoOpCallback : () -> Unit {

    /**
     * Empty body. It is showWhiteBanner's default onClick, so a tap does nothing.
     */
    override fun invoke() {

    }
}
