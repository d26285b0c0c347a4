/*
 * Contract for caching eTicket details by transaction number, pruning that cache, and looking
 * details up.
 */
package app.tickets

import core.model.CachedETicketDetailsResponse
import core.model.ETicketDetailsResponse

interface SytaNoCache {
    fun addToCache(response: CachedETicketDetailsResponse)
    fun retainCached(list: ArrayList<String>)

    fun getETicketDetails(transactionNumber: String): ETicketDetailsResponse?
}
