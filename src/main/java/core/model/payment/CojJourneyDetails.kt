/*
 * Serializable value tying a transaction number and journey number to a list of integer ticket
 * numbers.
 */
package core.model.payment

import kotlinx.serialization.Serializable

@Serializable
data class CojJourneyDetails(
    val transactionNumber: String,
    val journeyNumber: Int,
    val ticketNumbers: List<Int>,
)
