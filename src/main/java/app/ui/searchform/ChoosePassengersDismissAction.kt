/*
 * Callable that dismisses the passenger chooser activity when invoked, with no other effect.
 */
package app.ui.searchform

import co.uk.peldemex.screen.searchform.ChoosePassengersActivity

class ChoosePassengersDismissAction(private val activity: ChoosePassengersActivity) : () -> Unit {
    override fun invoke() {
        activity.dismiss()
    }
}
