package confirmation

import core.model.sytero.TicketClass

/** What the offer type of a change of journey depends on. */
interface CojDetailsProvider {
    /** Whether the booking changes an existing journey. */
    fun isCoj(): Boolean

    /** Whether the change comes from a disruption notice. */
    fun isHorizon(): Boolean

    /** Whether the new tickets are of a higher class than the original ones. */
    fun isUpgrade(outboundClass: TicketClass?, inboundClass: TicketClass?): Boolean
}
