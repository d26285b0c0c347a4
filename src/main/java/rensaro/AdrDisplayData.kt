/*
 * Values for the delay repay preference screen: intro, optional charity details, current choices.
 */
package rensaro

data class AdrDisplayData(
    val adrIntroText: String,
    val charityLogoUrl: String?,
    val charityDescription: String?,
    val charityFindOutMoreUrl: String?,
    val optedOut: Boolean,
    val setToDonate: Boolean,
)
