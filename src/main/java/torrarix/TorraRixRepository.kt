/*
 * Declares fare-item lookup by id, name formatting, key checking and query building. buildRequest
 * returns a Ktor Url under the SearchParameters alias.
 */
package torrarix

import app.booking.ui.TicketingException as ServiceException
import app.fare.search.SyteRoItem
import app.fare.search.SyteRoQuery
import io.ktor.http.Url as SearchParameters

interface TorraRixRepository {
    /**
     * ServiceException is an alias of TicketingException.
     */
    @Throws(ServiceException::class)
    fun findFareItem(fareId: String): SyteRoItem?

    fun getFormattedName(name: String): String?

    fun isValid(key: String): Boolean

    fun buildRequest(query: SyteRoQuery): SearchParameters
}
