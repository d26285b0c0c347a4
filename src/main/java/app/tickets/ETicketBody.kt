/*
 * Body fields of an eTicket in non-advance and advance groups; for trains, format 2 moves ticket
 * type, route and start date into the advance group.
 */
package app.tickets

data class ETicketBody(
    // Non-advance:
    val nonAdvanceTicketType: String?,
    val nonAdvanceRoute: String?,
    val supplementType: String?,
    val validFrom: String?,
    val validUntil: String?,
    val expires: String?,

    // Advance:
    val validOn: String?,
    val departureTime: String?,
    val coachAndSeat: String?,
    val advanceTicketType: String?,
    val advanceRoute: String?,

    val direction: String?,
)
