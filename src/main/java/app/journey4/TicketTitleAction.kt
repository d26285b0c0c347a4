/*
 * Callback reporting the bound ticket's outbound id as a title click.
 */
package app.journey4

internal class TicketTitleAction(private val actions: TicketActions, private val holder: TicketViewHolder) : Function0<Unit> {
    override fun invoke() = actions.onTicketTitleClick(holder.ticket.outboundId)
}
