/*
 * Collects the obviVioId of each leg of the constructor's journey, in leg order, skipping null
 * ids, and asks the presenter to show journeys for them.
 */
package app.journey2

import journey2.Journey
import journeys.JourneysPresenterBase

internal class ObviVioIdsCollector(
  private val journey: Journey,
  private val presenter: JourneysPresenterBase
) : (Journey) -> Unit {
  override fun invoke(p1: Journey) {
    val legs = journey.legs
    if (legs != null) {
      val obviVioIds = arrayListOf<String>()
      var index = 0
      while (index < legs.size) {
        val leg = legs [index]
        leg.leg.obviVioId?.let { obviVioIds.add(it) }
        ++index
      }
      // A null legs list, or legs that all lack an id, means no presenter call.
      if (!obviVioIds.isEmpty()) {
        presenter.showJourneys(obviVioIds)
      }
    }
  }
}
