/*
 * Holds an offer as it is deserialized, with its type and redemption mechanic read by custom
 * serializers, and turns it into a display model chosen by that type. mapToOffersDisplayClass is
 * the public entry point. For modal offers it also derives a countdown label from the expiry date
 * through mapToExpiryCountdownMessage.
 */
package core.model.offers

import app.booking.DateTimeUtils
import app.journey.util.JourneyUtil.letAllThree
import app.offers.ModalDisplayOffer
import app.offers.OfferBase
import app.offers.OfferTypeSerializer
import app.offers.RedemptionMechanicSerializer
import app.offers.SimpleDisplaySynorioOffer
import kotlinx.serialization.Serializable

/**
 * Fields with a null default are optional, so they may be absent from the input.
 */
@Serializable
data class SynorioOffer(
    @Serializable(with = OfferTypeSerializer::class)
    val type: OfferType,
    val treatmentCode: String,
    val offerCode: String,
    val offerId: Int,
    val name: String? = null,
    val title: String,
    val subtitle: String,
    val imageUrl: String,
    val actionUrl: String? = null,
    val ctaLinkText: String,
    val modalLinkText: String? = null,
    val shouldShowLoyaltyInfo: Boolean? = null,
    val rewardDetails: String? = null,
    val displayRewardExpiryDate: String? = null,
    val rewardProviderImage: String? = null,
    val displayPromoCode: String? = null,
    val termsAndConditions: String? = null,
    @Serializable(with = RedemptionMechanicSerializer::class)
    val redemptionMechanic: RedemptionMechanic? = null
) {
    private fun mapToExpiryCountdownMessage(expiryDate: String): String? {
        // The label depends on the day count: 0 gives "Expires today", 1 gives the singular form,
        // 7 gives "Expires in 7 days", and anything above 30 gives null, so no countdown is shown.
        return when (val daysUntil = DateTimeUtils.daysUntilNow(expiryDate)) {
            0 -> "Expires today"
            1 -> "Expires in 1 day"
            else -> if (daysUntil <= 30) "Expires in $daysUntil days" else null
        }
    }

    fun mapToOffersDisplayClass(): OfferBase = when(type) {
        // A null name or actionUrl becomes an empty string here.
        OfferType.SimpleOfferBlock -> SimpleDisplaySynorioOffer(
            treatmentCode,
            offerCode,
            offerId,
            name ?: "",
            title,
            subtitle,
            imageUrl,
            actionUrl ?: "",
            ctaLinkText
        )
        // The modal model keeps actionUrl nullable, but name defaults to empty and the loyalty
        // flag to false. If letAllThree yields null, error throws an IllegalStateException whose
        // message includes the whole offer.
        OfferType.ModalOfferBlock -> letAllThree(
            displayRewardExpiryDate,
            termsAndConditions,
            rewardDetails
        ) { expiryDate, terms, rewardDetails ->
            ModalDisplayOffer(
                treatmentCode,
                offerCode,
                offerId,
                name ?: "",
                title,
                subtitle,
                imageUrl,
                actionUrl,
                ctaLinkText,
                modalLinkText,
                shouldShowLoyaltyInfo ?: false,
                rewardDetails,
                expiryDate,
                mapToExpiryCountdownMessage(expiryDate),
                rewardProviderImage,
                displayPromoCode,
                terms,
                redemptionMechanic
            )
        } ?: error("Tried to parse modal offer but fields were missing - $this")
    }
}
