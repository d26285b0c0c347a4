/*
 * Forwards each search text change unchanged to the presenter as the new query.
 */
package app.ui.searchform

import co.uk.peldemex.screen.searchform.LocationSelectionActivity

class LocationTextChangedAction(private val activity: LocationSelectionActivity) : (String) -> Unit {
    override fun invoke(query: String) {
        activity.presenter.onSearchQueryChanged(query)
    }
}
