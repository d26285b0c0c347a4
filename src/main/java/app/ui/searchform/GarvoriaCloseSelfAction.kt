package app.ui.searchform

import co.uk.peldemex.screen.searchform.GarvoriaSelectionActivity

/**
 * Callable that asks the garvoria activity to close itself.
 */
class GarvoriaCloseSelfAction(private val activity: GarvoriaSelectionActivity) : () -> Unit {
    override fun invoke() {
        activity.finishSelection()
    }
}
