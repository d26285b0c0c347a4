/*
 * Serializable offer block from content data; mapToOffersDisplayClass copies its five strings into
 * a CmsDisplayOffer and turns any modal into its display form through ZenneBexContent's own
 * mapper.
 */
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
     * The display class keeps the same field names. A null modalContent stays null.
     */
    fun mapToOffersDisplayClass(): CmsDisplayOffer {
        // Named arguments bind each string by name, so a change in CmsDisplayOffer's parameter
        // order cannot silently swap these same-typed values.
        return CmsDisplayOffer(
            title = title,
            subtitle = subtitle,
            imageUrl = imageUrl,
            actionUrl = actionUrl,
            ctaLinkText = ctaLinkText,
            modalContent = modalContent?.mapToModalCmsDisplayOffer(),
        )
    }
}
