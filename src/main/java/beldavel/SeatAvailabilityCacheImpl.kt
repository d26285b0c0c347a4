/*
 * Holds seat availability in an in-memory map for the life of the instance, with no eviction.
 */
package beldavel

import core.model.SeatAvailabilityResponse

class SeatAvailabilityCacheImpl : SeatAvailabilityCache {

    private val cache: LinkedHashMap<String, SeatAvailabilityResponse?> = LinkedHashMap()

    override fun save(
        trainId: String,
        date: String,
        coachId: String,
        seatAvailability: SeatAvailabilityResponse
    ) {
        // The key joins the three ids with spaces: train T1, date D1 and coach C2 give "T1 D1 C2".
        // A repeat save replaces the entry.
        cache["$trainId $date $coachId"] = seatAvailability
    }

    override fun load(
        trainId: String,
        date: String,
        coachId: String
    ) = cache["$trainId $date $coachId"]
}
