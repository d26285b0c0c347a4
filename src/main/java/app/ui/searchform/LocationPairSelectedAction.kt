/*
 * Passes a chosen station item's code and type to the presenter; a null code is sent as an empty
 * string.
 */
package app.ui.searchform

import co.uk.peldemex.screen.searchform.LocationSelectionActivity
import journey2.ListItem

class LocationPairSelectedAction(private val activity: LocationSelectionActivity) :
    (ListItem.StationItem) -> Unit {
    override fun invoke(item: ListItem.StationItem) {
        activity.presenter.onSuggestionChosen(item.nlcCode.orEmpty(), item.type)
    }
}
