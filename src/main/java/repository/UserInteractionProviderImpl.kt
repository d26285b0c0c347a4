/*
 * Turns offer deliveries and clicks into RegisterEventBody posts through OffersRepository. Clicks
 * are launched on this object's own IO scope, while recordInteractions suspends in its caller.
 */
package repository

import app.concurrency.RunnerContext
import app.offers.InteractionType
import app.offers.OfferBase
import app.offers.OfferPlacement
import core.repository.synorio.RegisterEventBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class UserInteractionProviderImpl(
    private val offersRepository: OffersRepository,
    dispatchers: RunnerContext,
) : UserInteractionProvider {

    /**
     * SupervisorJob keeps one failed click report from cancelling the scope for the reports that
     * follow.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.ioDispatcher)

    override fun onOfferClicked(offer: OfferBase, placement: OfferPlacement) {
        scope.launch { recordInteractions(listOf(offer), placement, InteractionType.CLICK) }
    }

    override suspend fun recordInteractions(
        offersResponse: List<OfferBase>,
        placement: OfferPlacement,
        interactionType: InteractionType,
    ) {
        // One event carries the treatment codes of all the given offers in list order, and an
        // empty list still sends an event.
        offersRepository.registerEvent(
            RegisterEventBody(offersResponse.map { it.getTreatmentCode() }, placement, interactionType)
        )
    }
}
