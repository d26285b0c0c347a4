/*
 * Routes a ticket row button click to TicketActions: action 0 opens outbound details, 1 opens
 * inbound details, and any other value removes the ticket. The ids are read from the holder's
 * ticket at click time, so they follow the latest bind.
 */
package app.journey4

import android.view.View

internal class TicketButtonClickListener(
    private val delegate: TicketActions,
    private val viewHolder: TicketViewHolder,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                delegate.onOutboundDetailsClick(viewHolder.ticket.outboundId, viewHolder.ticket.inboundId)
            }
            1 -> {
                delegate.onInboundDetailsClick(viewHolder.ticket.outboundId, viewHolder.ticket.inboundId)
            }
            else -> {
                delegate.onRemoveTicketClick(viewHolder.ticket.outboundId, viewHolder.ticket.inboundId)
            }
        }
    }

}
