package common

import app.sytero.alternatetrains.FareSelectionState
import confirmation.EvleTraDetailsProviderImpl
import confirmation.UpgradeStateImpl
import core.model.sytero.TicketClass

/**
 * What kind of purchase this is: a digital-flexing change, a new booking, a first-class upgrade of
 * a held journey, or another change of journey.
 */
fun purchaseTypeForAnalytics(order: EvleTraDetailsProviderImpl, state: FareSelectionState, changed: UpgradeStateImpl): String =
    when {
        order.journeyReview?.isDigitalFlexing == true -> "digital_flexing"
        !changed.hasOutboundJourney() -> "new_purchase"
        changed.isUpgradeAllowed(
            state.getOutboundTicketResponse()?.ticketClass ?: TicketClass.STANDARD,
            state.getTicketResponse()?.ticketClass ?: TicketClass.STANDARD,
        ) -> "first_class_upgrade"
        else -> "change_of_journey"
    }
