/*
 * Loyalty-section text that AccountPresenter copies from the CMS account page.
 */
package core.screen.account

data class LoyaltyAccountPageContent(
    val title: String,
    val subtitle: String,
    val youAreAMemberMessage: String
)
