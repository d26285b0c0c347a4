/*
 * Zero-argument callback that, when invoked, calls onCloseClick on the destination selection
 * activity's presenter.
 */
package app.deals.journey

import co.uk.peldemex.screen.deals.ExploreDealsDestinationSelectionActivity

class DestinationPresenterOpenCallback(
    private val activity: ExploreDealsDestinationSelectionActivity
) : Function0<Unit> {
    override operator fun invoke() {

        activity.presenter.onCloseClick()
    }
}
