/*
 * Contract for storing and fetching removed-seat data per train and date.
 */
package beldavel

import core.model.RemovedSeatsResponse

interface RemovedSeatsCache {
    fun save(trainId: String, date: String, removedSeats: RemovedSeatsResponse)
    fun load(trainId: String, date: String): RemovedSeatsResponse?
}
