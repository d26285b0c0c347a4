/*
 * Steps an index through the list given to setItems, which also resets the index to 0. next and
 * previous throw TicketException(8) at either end and TicketException(9) while no items are set.
 * clearSelection nulls the outbound or inbound override on the current item's ticket response,
 * depending on its direction.
 */
package app.pelrarex

import app.ticket.TicketException

class ListNavigatorImpl : ListNavigator {
    private var index: Int? = 0
    private var items: List<TicketResponseAndDirection>? = null

    override fun next() {
        val index = index ?: throw TicketException(9)
        val items = items ?: throw TicketException(9)
        if (index >= items.size - 1) throw TicketException(8)
        this.index = index + 1
    }

    override fun previous() {
        val index = index ?: throw TicketException(9)
        items ?: throw TicketException(9)
        if (index <= 0) throw TicketException(8)
        this.index = index - 1
    }

    override fun clearSelection() {
        current?.let {
            val ticketResponse = it.ticketResponse
            if (it.isOutbound) ticketResponse.outboundOverride = null else ticketResponse.inboundOverride = null
        }
    }

    /**
     * Returns null rather than throwing while items are unset; with an empty list, get throws
     * instead.
     */
    override val current: TicketResponseAndDirection? get() = items?.get(index ?: throw TicketException(9))
    override val isFirst: Boolean get() = (index ?: throw TicketException(9)) == 0.also { items ?: throw TicketException(9) }
    override val isLast: Boolean get() = (index ?: throw TicketException(9)) == items?.lastIndex ?: throw TicketException(9)

    override fun setItems(items: ArrayList<TicketResponseAndDirection>) {
        this.items = items
        index = 0
    }
}
