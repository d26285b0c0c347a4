/*
 * Orders PresenterTicketOption elements by ascending priceInPennies. Any other element type fails
 * the cast.
 */
package ticket.selection

class TicketPriceComparator2<T> : Comparator<T> {

    override fun compare(ticketOption: T, other: T): Int {
        return compareValues((ticketOption as PresenterTicketOption).ticketOption.priceInPennies, (other as PresenterTicketOption).ticketOption.priceInPennies)
    }
}
