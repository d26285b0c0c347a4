/*
 * Pairs an imported ticket with the leg being searched; false makes buildSearchParameters rebuild
 * the fare signature.
 */
package app.pelrarex

data class TicketResponseAndDirection(
	val ticketResponse: ImportedTicketWrapper,
	val isOutbound: Boolean
)
