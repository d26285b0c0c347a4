/*
 * Runnable form of two screen actions: index 0 hides the charity image, and any other index
 * finishes the activity.
 */
package evletra.callbacks

import android.view.View
import android.widget.ImageView
import co.uk.peldemex.screen.evletra.AdrSetPreferenceActivity
import uk.co.icectoc.customer.R

internal class RensaRoRunnable(
    private val activity: AdrSetPreferenceActivity,
    private val actionIndex: Int
) : Runnable {

    override fun run() {
        when (actionIndex) {
            0 -> activity.findViewById<ImageView>(R.id.adrCharityImage).visibility =
                View.GONE
            else -> activity.finish()
        }
    }
}
