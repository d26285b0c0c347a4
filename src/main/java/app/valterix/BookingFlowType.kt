/*
 * Distinguishes the standard booking flow from the flexi advance upsell flow.
 */
package app.valterix

enum class BookingFlowType {
    STANDARD_BOOKING_FLOW, FLEXI_ADVANCE_UPSELL
}
