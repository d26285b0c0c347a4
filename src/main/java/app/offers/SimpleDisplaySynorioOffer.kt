/*
 * Holds a plain offer with the base fields only, such as name, id, treatment code, text, image and
 * a required action link. Each value is read through the OfferBase and DisplayOffer getters.
 */
package app.offers

data class SimpleDisplaySynorioOffer(
        private val treatmentCode: String,
        private val offerCode: String,
        private val offerId: Int,
        private val name: String,
        private val title: String,
        private val subtitle: String,
        private val imageUrl: String,
        private val actionUrl: String,
        private val ctaLinkText: String
) : OfferBase() {
    override fun getName(): String? = name

    /**
     * The constructor requires a non-null link, but the override keeps the nullable return type,
     * so callers still see String?.
     */
    override fun getActionUrl(): String? = actionUrl

    override fun getCtaLinkText(): String = ctaLinkText

    override fun getOfferId(): Int = offerId

    override fun getImageUrl(): String = imageUrl

    override fun getSubtitle(): String = subtitle

    override fun getTitle(): String = title

    override fun getTreatmentCode(): String = treatmentCode


}
