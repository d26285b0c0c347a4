package app.booking

import core.model.sytero.TicketResponse

/** A ticket already covered by the original ticket is shown only while such prices are shown. */
fun TicketResponse.isDisplayable(showIncludedInOriginalTicketPrices: Boolean): Boolean =
    isIncludedInOriginalTicket != true || showIncludedInOriginalTicketPrices
