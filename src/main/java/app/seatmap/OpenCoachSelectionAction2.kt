/*
 * No-argument callback that opens the coach selection screen. It uses the seat map activity both
 * to start the screen and as the intent's context.
 */
package app.seatmap

import android.content.Intent
import co.uk.peldemex.screen.seatmap.CoachSelectionActivity
import co.uk.peldemex.screen.seatmap.SeatMapActivity
import kotlin.jvm.internal.Lambda

class OpenCoachSelectionAction2(private val activity: SeatMapActivity) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        activity.startActivity(Intent(activity, CoachSelectionActivity::class.java))
    }
}
