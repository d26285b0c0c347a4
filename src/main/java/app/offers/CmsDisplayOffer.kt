/*
 * Wraps CMS offer text, image and link values as a DisplayOffer; each getter returns its
 * constructor value unchanged, while the optional modal content is a public property read
 * directly.
 */
package app.offers

data class CmsDisplayOffer(
        private val title: String,
        private val subtitle: String,
        private val imageUrl: String,
        private val actionUrl: String?,
        private val ctaLinkText: String,
        val modalContent: ModalCmsDisplayOfferContent?
) : DisplayOffer() {
    override fun getActionUrl(): String? = actionUrl

    override fun getCtaLinkText(): String {
        return ctaLinkText
    }

    override fun getImageUrl(): String = imageUrl

    override fun getSubtitle(): String = subtitle

    override fun getTitle(): String = title
}
