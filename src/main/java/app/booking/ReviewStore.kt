/*
 * Contract to persist a journey review in a suspending call and register a failure-result
 * listener.
 */
package app.booking

import app.booking.ui.Result
import core.model.review.JourneyReview

interface ReviewStore {
  suspend fun persistReview(review: JourneyReview)

  fun addReviewListener(listener: Result.Failure<JourneyReview>)
 }
