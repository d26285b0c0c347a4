/*
 * A no-argument click action that runs the NavigationHelpers openGarvoriaSelection extension on
 * the change date and time activity.
 */
package changedatetime

import app.ui.helpers.NavigationHelpers
import co.uk.peldemex.screen.renratro.ChangeDateTimeActivity

/** Opens the railcard selection. */
class RailcardSelectClickAction(private val activity: ChangeDateTimeActivity) : () -> Unit {
    override fun invoke() {
        with(NavigationHelpers) { activity.openGarvoriaSelection() }
    }
}
