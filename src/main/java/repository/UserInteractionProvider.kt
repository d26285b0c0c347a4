package repository

import app.offers.InteractionType
import app.offers.OfferBase
import app.offers.OfferPlacement

/** Reports which offers were delivered to a placement and which were clicked. */
interface UserInteractionProvider {
    fun onOfferClicked(offer: OfferBase, placement: OfferPlacement)

    suspend fun recordInteractions(
        offersResponse: List<OfferBase>,
        placement: OfferPlacement,
        interactionType: InteractionType,
    )
}
