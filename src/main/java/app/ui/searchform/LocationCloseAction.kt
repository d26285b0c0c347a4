/*
 * Closes location selection, first asking the presenter to retry unless the launching intent set
 * chooseOriginAndDestination, then detaching the view.
 */
package app.ui.searchform

import co.uk.peldemex.screen.searchform.LocationSelectionActivity

class LocationCloseAction(private val activity: LocationSelectionActivity) : () -> Unit {
    override fun invoke() {
        if (!activity.intent.getBooleanExtra("chooseOriginAndDestination", false)) {
            activity.presenter.onRetry()
        }

        activity.finish()
        activity.presenter.dropView2()
    }
}
