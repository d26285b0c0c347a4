/*
 * Holds an offer whose base data is read through the OfferBase and DisplayOffer getters, plus
 * extra public fields for a modal view. These extra fields cover reward details, an expiry date
 * and countdown, a provider image, a promo code, terms and a redemption mechanic. Several of them
 * are nullable and need null checks at the point of use.
 */
package app.offers

import core.model.offers.RedemptionMechanic

data class ModalDisplayOffer(
        private val treatmentCode: String,
        private val offerCode: String,
        private val offerId: Int,
        private val name: String,
        private val title: String,
        private val subtitle: String,
        private val imageUrl: String,
        private val actionUrl: String?,
        private val ctaLinkText: String,
        val modalLinkText: String?,
        val shouldShowLoyaltyInfo: Boolean,
        val rewardDetails: String,
        val displayRewardExpiryDate: String,
        val expiryCountdownMessage: String?,
        val rewardProviderImage: String?,
        val displayPromoCode: String?,
        val termsAndConditions: String,
        val redemptionMechanic: RedemptionMechanic?,
) : OfferBase() {
    /**
     * Each override returns its private constructor value unchanged, so callers read these values
     * only through the base-type methods.
     */
    override fun getName(): String? = name

    override fun getActionUrl(): String? = actionUrl

    override fun getCtaLinkText(): String = ctaLinkText

    override fun getOfferId(): Int = offerId

    override fun getImageUrl(): String = imageUrl

    override fun getSubtitle(): String = subtitle

    override fun getTitle(): String = title

    override fun getTreatmentCode(): String = treatmentCode


}
