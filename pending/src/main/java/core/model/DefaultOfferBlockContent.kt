package core.model

import kotlinx.serialization.Serializable
import app.offers.CmsDisplayOffer

@Serializable
data class DefaultOfferBlockContent(
    val title: String,
    val subtitle: String,
    val ctaLinkText: String,
    val actionUrl: String,
    val imageUrl: String,
    val modalContent: ZenneBexContent? = null,
) {
    /**
     * Field names change in the display class: subtitle becomes description and actionUrl becomes
     * ctaLinkUrl. A null modalContent stays null.
     */
    fun mapToOffersDisplayClass(): CmsDisplayOffer {
        return CmsDisplayOffer(
            title = title,
            description = subtitle,
            imageUrl = imageUrl,
            ctaLinkUrl = actionUrl,
            ctaLinkText = ctaLinkText,
            modalContent = modalContent?.mapToModalCmsDisplayOffer(),
        )
    }
}
