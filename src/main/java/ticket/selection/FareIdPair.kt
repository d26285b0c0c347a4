/*
 * Holds the outbound fare id and an optional inbound id, null for one-way.
 */
package ticket.selection

data class FareIdPair(val outboundId: String, val inboundId: String?)
