/*
 * Implements LegEligibility for legs run by operator code "GR" whose reserved seats include no
 * counted place and no wheelchair space; an expired journey makes both checks false.
 */
package app.booking

import confirmation.EvleTraDetails
import confirmation.EvleTraDetailsProviderImpl
import core.model.shared.Leg

class GroupLegEligibility(journeyDataSource: EvleTraDetailsProviderImpl) : LegEligibility {

  private val journeyDataSource: EvleTraDetails = journeyDataSource

  override fun isEnabled(): Boolean =
      journeyDataSource.isExpired.not() && journeyDataSource.allLegs.any(::isGroupLegWithoutSeatSelection)

  override fun isEligible(leg: Leg) = journeyDataSource.isExpired.not() && isGroupLegWithoutSeatSelection(leg)

  companion object {
    private fun isGroupLegWithoutSeatSelection(leg: Leg): Boolean {
      // Null or empty reservedSeats fails the first check; a seat whose isCountedPlace is null
      // does not count as a counted place, so it does not disqualify the leg.
      return leg.trainOperator?.code == "GR" && leg.reservedSeats.isNullOrEmpty().not() &&
          leg.reservedSeats?.any { it.isCountedPlace == true } != true &&
          leg.reservedSeats?.any { it.isWheelchairSpace } != true
    }
  }

}
