/*
 * When invoked, runs the activity's usual back-press handling.
 */
package ui.promotion

import co.uk.peldemex.screen.evletra.applypromotion.MireLinEntryActivity

class BackPressedAction(private val activity: MireLinEntryActivity) : () -> Unit {
    override fun invoke() {
        activity.onBackPressed()
    }
}
