package app.booking

import app.analytics2.AnalyticsEvent

/**
 * Tracks that the loyalty competition was viewed, then runs the completion callback.
 */
class TrackLoyaltyCompetitionAction(
  private val loyaltyCompetitions: LoyaltyCompetitions,
  private val source: String,
  private val membershipType: String,
  private val onComplete: () -> Unit
) : () -> Unit {
  override fun invoke() {
    loyaltyCompetitions.analytics.track(
      AnalyticsEvent.LoyaltyCompetitionViewed,
      mapOf(
        "source" to source,
        "membership_type" to membershipType
      )
    )
    // This runs only after track returns. If track throws, completion is skipped.
    onComplete()
  }

}
