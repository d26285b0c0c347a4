/*
 * Requests offers for the confirmation screen placement, passing 1 as the second argument.
 */
package confirmation

import app.offers.OfferPlacement

internal suspend fun TicketConfirmationPresenter.fetchOffersResponse() =
    offersRepository.fetchOffers(OfferPlacement.CONFIRMATION_SCREEN, 1)
