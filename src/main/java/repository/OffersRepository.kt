package repository

import app.booking.ui.Result
import app.offers.OfferPlacement
import core.model.offers.SynorioOffersResponse
import core.repository.synorio.RegisterEventBody

/** The marketing offers shown on a placement, and the deliveries and clicks reported back. */
interface OffersRepository {
    suspend fun fetchOffers(placement: OfferPlacement, count: Int): Result<SynorioOffersResponse>

    suspend fun registerEvent(body: RegisterEventBody): Result<Unit>
}
