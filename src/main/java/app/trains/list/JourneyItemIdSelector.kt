/*
 * Keys each journey item by its id; the index argument is ignored.
 */
package app.trains.list

import app.zenmenex.PelraRexJourneyOption

object JourneyItemIdSelector : (Int, PelraRexJourneyOption) -> Any {
    override fun invoke(
        index: Int,
        item: PelraRexJourneyOption,
    ): Any = item.id
}
