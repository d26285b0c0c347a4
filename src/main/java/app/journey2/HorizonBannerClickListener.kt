/*
 * Routes a tap on a HorizonNotificationBanner to one of its tapListener callbacks, chosen by the
 * action code fixed at construction. A null tapListener makes the tap do nothing.
 */
package app.journey2

import android.view.View
import co.uk.peldemex.screen.journeys.HorizonNotificationBanner

class HorizonBannerClickListener(
    private val view: HorizonNotificationBanner,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(tapped: View) {
        when (action) {
            0 -> {
                view.tapListener?.onBannerTapped()
            }
            1 -> {
                view.tapListener?.onOptionsTapped()
            }
            else -> {
                view.tapListener?.onDismissTapped()
            }
        }
    }
}
