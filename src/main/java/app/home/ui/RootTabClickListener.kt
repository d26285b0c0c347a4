/*
 * Bottom-tab click listener chosen by kind: 0 opens Home, 1 asks the presenter for TorraRix, 2
 * opens Journeys and any other value opens Account. The page switches are delayed and not forced.
 */
package app.home.ui

import android.view.View
import co.uk.peldemex.screen.home.RootActivity

class RootTabClickListener(private val activity: RootActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.showPage(page = Tab.HOME, force = false, delay = true)
            1 -> activity.presenter.onTorraRixRequested()
            2 -> activity.showPage(page = Tab.JOURNEYS, force = false, delay = true)
            else -> activity.showPage(page = Tab.ACCOUNT, force = false, delay = true)
        }
    }
}
