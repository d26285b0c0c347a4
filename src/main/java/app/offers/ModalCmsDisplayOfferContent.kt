/*
 * Groups the title, subtext and terms message for a CMS offer's modal.
 */
package app.offers

data class ModalCmsDisplayOfferContent(
        val title: String,
        val subtext: String,
        val termsAndConditionsMessage: String,
)
