/*
 * Callback reporting the holder's outbound id and flexi advance availability state, null when
 * absent.
 */
package app.journey4

internal class TicketInfoAction(private val actions: TicketActions, private val holder: TicketViewHolder) : Function0<Unit> {
    override fun invoke() {
        actions.onFlexiAdvanceInfoClick(holder.ticket.outboundId, holder.ticket.flexiAdvanceInfo?.availableServicesState)
    }
}
