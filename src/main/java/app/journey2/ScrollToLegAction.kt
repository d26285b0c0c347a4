package app.journey2

import journey2.Journey2

/**
 * The journey and leg id are fixed at construction. Invoke reports them as a delayed-leg-warning tap.
 */
private class ScrollToLegAction(
    private val view: JourneyCardView,
    private val journey: Journey2,
    private val legId: String
) : () -> Unit {
    override fun invoke() = view.journeyCardClickHandler.onDelayedLegWarningTapped(journey, legId)
}
