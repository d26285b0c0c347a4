/*
 * Bundles the screen's four tap handlers, and each one defaults to a no-op lambda.
 */
package app.auth.upgradeguest

data class UpgradeGuestWithVerifiedEmailCallbacks(
    val onBackButtonTapped: () -> Unit = {},
    val onCreateAccountTapped: () -> Unit = {},
    val onGoogleLoginTapped:() -> Unit = {},
    val onAppleLoginTapped:() -> Unit = {},
)
