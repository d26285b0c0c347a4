/*
 * Holds the texts shown on screen and one loading flag per social sign-in.
 */
package app.auth.upgradeguest

data class UpgradeGuestWithVerifiedEmailState(
    val emailAddress: String = "",
    val helpText: String = "",
    val isGoogleLoading: Boolean = false,
    val isAppleLoading: Boolean = false
)
