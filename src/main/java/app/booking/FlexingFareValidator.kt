/*
 * Contract for checking flexing fares on a journey review: a review, optional analytics listener
 * and validation callbacks are bound through setters, then a suspending fetch and a boolean
 * equivalence check use destination and optional origin fare responses.
 */
package app.booking

import app.callback.FinishListener
import core.model.sytero.JourneyFareResponse
import core.model.review.JourneyReview
import journey2.Journey2

interface FlexingFareValidator {

  fun bindReview(review: JourneyReview, analyticsListener: FinishListener?)

  fun setValidationCallbacks(validationCallbacks: ValidationListener?)

  /**
   * Origin id and fare response are nullable, so a call may carry only a destination fare.
   */
  suspend fun fetchFlexingFare(
    reviewStore: ReviewStore,
    destinationDomainId: String,
    destinationJourneyFareResponse: JourneyFareResponse,
    originDomainId: String?,
    originJourneyFareResponse: JourneyFareResponse?,
    journey: Journey2?,
    isNationalRailJourney: Boolean
  )

  fun areFaresEquivalent(
    destinationDomainId: String,
    destinationJourneyFareResponse: JourneyFareResponse,
    originDomainId: String?,
    originJourneyFareResponse: JourneyFareResponse?
  ): Boolean
 }
