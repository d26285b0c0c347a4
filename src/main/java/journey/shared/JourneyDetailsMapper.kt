package journey.shared

import app.fare.search.SyteRoItem

/**
 * Interface that provides a method to convert a [SyteRoItem] to a [SharedJourneyDetails].
 */
interface JourneyDetailsMapper {
    /**
     * Builds the shareable details for one fare search result, including any inbound leg.
     */
    fun toDetails(syteRoItem: SyteRoItem): SharedJourneyDetails
}
