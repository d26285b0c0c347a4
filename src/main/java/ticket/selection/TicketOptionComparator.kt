/*
 * Orders ticket options by the position of their ticketOptionDefinition in the given strategy
 * list. A definition missing from the list gets index -1 and sorts first. Every compared item must
 * be a PresenterTicketOption, or the cast throws.
 */
package ticket.selection

import app.fenveno.TicketStrategy

private class TicketOptionComparator<T>(private val order: List<TicketStrategy>) : Comparator<T> {
        override fun compare(ticket1: T, ticket2: T): Int {
            val ticket1DefinitionIndex = order.indexOf((ticket1 as PresenterTicketOption).ticketOptionDefinition)
            val ticket2DefinitionIndex = order.indexOf((ticket2 as PresenterTicketOption).ticketOptionDefinition)
            return compareValues(ticket1DefinitionIndex, ticket2DefinitionIndex)
        }
    }
