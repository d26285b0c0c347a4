/*
 * Function object that, when invoked, starts HomeScreenCoachSelectionActivity from the home screen
 * seat map activity with an explicit intent carrying no extras.
 */
package app.seatmap

import android.content.Intent
import co.uk.peldemex.screen.seatmap.HomeScreenCoachSelectionActivity
import co.uk.peldemex.screen.seatmap.HomeScreenSeatMapActivity

class OpenCoachSelectionAction(
    private val activity: HomeScreenSeatMapActivity
) : () -> Unit {

    override fun invoke() {
        activity.startActivity(Intent(activity, HomeScreenCoachSelectionActivity::class.java))
    }
}
