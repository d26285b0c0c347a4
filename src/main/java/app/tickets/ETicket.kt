/*
 * Display model for one eTicket, built by ETicketDetailsMapperImpl from PlusBus, train or
 * supplement details; format 7 marks an unrecognised code.
 */
package app.tickets

import app.booking.ui.ReservationKind

data class ETicket(
    val format: Int, // 1-6, 7 if unknown
    val headerTitle: String,
    val headerSubtitle: ETicketHeaderSubtitle?,
    val bodyTitle: ETicketBodyTitle,
    val bodyFields: ETicketBody,
    val barcode: String,
    val utn: String,
    val direction: String?,
    val standaloneReservationType: ReservationKind?,
)
