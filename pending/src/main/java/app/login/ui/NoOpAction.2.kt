package app.login.ui

/**
 * A click action that does nothing.
 */
object NoOpAction : () -> Unit {
    /**
     * Empty body. It is showPrimaryBanner's default onClick, so a tap does nothing.
     */
    override fun invoke() {
    }
}
