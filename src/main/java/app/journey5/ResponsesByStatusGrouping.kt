/*
 * Keys each response by its status, so Grouping operations such as eachCount tally responses per
 * status, iterating the source again on each operation.
 */
package app.journey5

import core.model.ObviVioDataResponse
import core.model.ObviVioDataStatus
import kotlin.collections.Grouping

/**
 * Groups ObviVioDataResponse items by their status.
 */
internal class ResponsesByStatusGrouping(
    private val responses: Iterable<ObviVioDataResponse>
) : Grouping<ObviVioDataResponse, ObviVioDataStatus> {
    override fun sourceIterator() = responses.iterator()
    override fun keyOf(element: ObviVioDataResponse) = element.status
}
