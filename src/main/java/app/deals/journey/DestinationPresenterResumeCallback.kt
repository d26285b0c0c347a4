/*
 * Zero-argument callback that, when invoked, forwards to onBackPressed on the destination
 * selection activity's presenter.
 */
package app.deals.journey

import co.uk.peldemex.screen.deals.ExploreDealsDestinationSelectionActivity

class DestinationPresenterResumeCallback(
    private val activity: ExploreDealsDestinationSelectionActivity
) : Function0<Unit> {
    override operator fun invoke() {

        activity.presenter.onBackPressed()
    }
}
