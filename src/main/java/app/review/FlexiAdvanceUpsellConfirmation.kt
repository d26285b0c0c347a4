/*
 * Texts for showUpsellConfirmation; the button label has an English default.
 */
package app.review

data class FlexiAdvanceUpsellConfirmation(
    val title: String,
    val ticketNamesHeader: String,
    val ticketNames: List<String>,
    val removeFlexibilityButtonText: String = "Remove flexibility"
)
