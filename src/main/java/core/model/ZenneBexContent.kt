/*
 * Serializable offer text that can be converted into the modal offer display type.
 */
package core.model

import app.offers.ModalCmsDisplayOfferContent as ModalOfferContent
import kotlinx.serialization.Serializable

@Serializable
data class ZenneBexContent(
    val title: String,
    val subtext: String,
    val termsAndConditionsMessage: String,
)
{
    /**
     * Copies title, subtext and termsAndConditionsMessage one-to-one into
     * ModalCmsDisplayOfferContent, which is imported under the alias ModalOfferContent, building a
     * new instance on each call.
     */
    fun mapToModalCmsDisplayOffer(): ModalOfferContent {

        return ModalOfferContent(
            title = this.title,
            subtext = this.subtext,
            termsAndConditionsMessage = this.termsAndConditionsMessage
        )
    }
}
