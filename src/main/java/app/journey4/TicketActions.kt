package app.journey4

import journeyinfo2.ExpansionState

/**
 * Ticket recycler view actions interface.
 */
internal interface TicketActions {

    /**
     * Both leg ids are passed; the inbound one is null for a single.
     */
    fun onOutboundDetailsClick(outboundId: String, inboundId: String?)

    fun onInboundDetailsClick(outboundId: String, inboundId: String?)

    fun onTicketTitleClick(id: String)

    /**
     * Takes the same id pair as the details callbacks.
     */
    fun onRemoveTicketClick(outboundId: String, inboundId: String?)

    fun onFlexiAdvanceInfoClick(id: String, expansionState: ExpansionState?)

    fun onMixAndMatchClick()

}
