/*
 * Receives info taps. TicketPriceBreakdownView passes it to its SmartSave info button dispatcher.
 */
package app.priceview

interface PriceBreakdownDelegate {
    fun onInfoTapped()
}
