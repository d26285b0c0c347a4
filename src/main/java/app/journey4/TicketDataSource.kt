package app.journey4

import ticket.selection.TicketOption

/**
 * Ticket recycler view data source.
 */
internal interface TicketDataSource {

    /**
     * Ticket rows in display order; position i binds tickets[i].
     */
    val tickets: List<TicketOption>

    val showAdminFee: Boolean

    val showEvreFen: Boolean

    /**
     * When true, one extra row follows the last ticket.
     */
    val hasFooterRow: Boolean

}
