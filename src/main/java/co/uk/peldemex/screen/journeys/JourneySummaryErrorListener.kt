/*
 * Forwards the error screen's plan-journey tap to the presenter retry action it wraps.
 */
package co.uk.peldemex.screen.journeys

import app.journey2.JourneyPresenterRetryAction

class JourneySummaryErrorListener(
    private val retryAction: JourneyPresenterRetryAction
) : JourneySummaryErrorFragment.ErrorCallback {
    override fun onPlanJourneyClicked() = retryAction.invoke()
}
