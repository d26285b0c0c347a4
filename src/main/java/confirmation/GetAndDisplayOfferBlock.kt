/*
 * Picks one offer for the confirmation screen and shows it as a promo card, or shows the no-offers
 * state when there is none. View and select events are tracked with the confirmation label. A
 * click routes by offer type to a web dialog or to the modal offer screen. OfferBase offers are
 * then recorded as delivered.
 */
package confirmation

import app.analytics2.AnalyticsEvent
import app.booking.ui.WebViewParameters
import app.offers.CmsDisplayOffer
import app.offers.InteractionType
import app.offers.ModalDisplayOffer
import app.offers.OfferBase
import app.offers.OfferPlacement
import app.offers.SimpleDisplaySynorioOffer
import core.model.DefaultOfferBlockContent
import core.model.PromoCard

@Suppress("MagicNumber")
internal suspend fun TicketConfirmationPresenter.getAndDisplayOfferBlock(
    offersBlockContent: DefaultOfferBlockContent?,
) {
    // The block content is mapped only when fetchSynorioOffer returns null, and a null block
    // leaves offer null.
    val offer = fetchSynorioOffer()
        ?: offersBlockContent?.mapToOffersDisplayClass()

    if (offer != null) {
        val confirmationLabel = getConfirmationLabel()
        analyticsHelper.trackOffer(
            AnalyticsEvent.ViewPromotion,
            offer,
            confirmationLabel,
            emptyMap(),
        )

        view.hideOfferLoading()
        view.showPromoCard(
            PromoCard(
                titleMessage = offer.getTitle(),
                subtitleMessage = offer.getSubtitle(),
                callToAction = offer.getCtaLinkText(),
                image = offer.getImageUrl(),
            ),
        ) {
            val label = getConfirmationLabel()
            // A missing action URL is tracked as NO_ACTION_URL, so the action_url parameter is
            // always sent.
            analyticsHelper.trackOffer(
                AnalyticsEvent.SelectPromotion,
                offer,
                label,
                mapOf("action_url" to (offer.getActionUrl() ?: "NO_ACTION_URL")),
            )

            if (offer is OfferBase) {
                userInteractionProvider.onOfferClicked(offer, OfferPlacement.CONFIRMATION_SCREEN)
            }

            // Web-style offers with no action URL do nothing on click, as do types not listed
            // here.
            when (offer) {
                is CmsDisplayOffer,
                is SimpleDisplaySynorioOffer,
                -> offer.getActionUrl()?.let {
                    view.showDialogWithDefaults(it, WebViewParameters(title = offer.getTitle()))
                }

                is ModalDisplayOffer -> {
                    modalOfferProvider.setTarget(offer)
                    view.showOffers()
                }

                else -> {
                    // Do nothing
                }
            }
        }
    } else {
        view.hideOfferLoading()
        view.showNoOffers()
    }

    // Delivery is recorded when the offer is shown, whether or not it is clicked, and is skipped
    // when offer is null.
    if (offer is OfferBase) {
        userInteractionProvider.recordInteractions(
            listOf(offer),
            OfferPlacement.CONFIRMATION_SCREEN,
            InteractionType.DELIVERY,
        )
    }
}
