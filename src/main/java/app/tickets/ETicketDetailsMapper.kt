package app.tickets

import core.model.PlusBusETicketDetails
import core.model.SupplementETicketDetails
import core.model.TrainETicketDetails

/**
 * Interface mapping raw eTicket details payloads into a simplified UI model.
 */
interface ETicketDetailsMapper {
    /**
     * Each mapper returns format 7 when the payload's format code is not one it expects.
     */
    fun mapPlusBus(plusBusETicketDetails: PlusBusETicketDetails): ETicket
    fun mapTrain(eTicketDetails: TrainETicketDetails): ETicket
    fun mapSupplement(supplementETicketDetails: SupplementETicketDetails): ETicket
}
