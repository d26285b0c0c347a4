/*
 * Forwards a chosen date range to the activity's presenter, read on each call, to show the journey
 * choice.
 */
package app.deals.journey

import co.uk.peldemex.screen.deals.ExploreDealsMisaTraActivity
import journey2.DateSelection.RangeSelection

internal class MisaTraHandler(private val activity: ExploreDealsMisaTraActivity) : (RangeSelection) -> Unit {
    override fun invoke(range: RangeSelection) = activity.presenter.showJourneyChoice(range)
}
