/*
 * Keeps removed-seat responses in memory, keyed as "trainId date", so train T1 on D1 uses "T1 D1".
 * A repeat save overwrites the entry, and an unsaved pair loads as null.
 */
package beldavel

import core.model.RemovedSeatsResponse

class RemovedSeatsCacheImpl : RemovedSeatsCache {

    private val cache: LinkedHashMap<String, RemovedSeatsResponse?> = LinkedHashMap()

    override fun save(trainId: String, date: String, removedSeats: RemovedSeatsResponse) {
        cache["$trainId $date"] = removedSeats
    }

    override fun load(trainId: String, date: String) = cache["$trainId $date"]
}
