package app.ui.searchform

import co.uk.peldemex.screen.searchform.GarvoriaSelectionActivity

/**
 * Passes the chosen garvoria string to the presenter unchanged.
 */
class GarvoriaSelectedAction(private val activity: GarvoriaSelectionActivity) : (String) -> Unit {
    override fun invoke(garvoriaChoice: String) {
        activity.presenter.selectGarvoria(garvoriaChoice)
    }
}
