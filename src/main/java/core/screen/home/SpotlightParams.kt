/*
 * Immutable spotlight settings where every field has a default. SpotlightParams() therefore means
 * footer type NONE, no offer price or perks balance, a zero admin fee and all flags false.
 */
package core.screen.home

data class SpotlightParams(
    val footerType: SpotlightType = SpotlightType.NONE,
    val offerPriceInPennies: Int? = null,
    val includedAdminFeeInPennies: Int = 0,
    val shouldAnimateSpotlightEntrance: Boolean = false,
    val perksBalanceInPennies: Int? = null,
    val isEligibleForUsingPerksCredit: Boolean = false,
    val shouldUsePerksCreditForUpgrades: Boolean = false,
    val shouldUsePerksCreditForAdminFee: Boolean = false,
)
