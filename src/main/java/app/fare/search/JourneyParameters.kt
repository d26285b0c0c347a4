/*
 * Pairs a search time, a Double under the DateTime import alias, with a flag for searching by
 * departure time.
 */
package app.fare.search

import kotlin.Double as DateTime

data class JourneyParameters(
    val dateTime: DateTime,
    val isSearchingByDepartureTime: Boolean
)
