/*
 * One click listener class shared by two buttons of the journeys screen, chosen by the kind given
 * at construction.
 */
package app.home.ui

import android.view.View
import co.uk.peldemex.screen.home.JourneysFragment

class JourneysClickListener(
    private val journeysFragment: JourneysFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Kind 0 closes the screen; every other value, not only 1, hides the overlay.
        when (kind) {
            0 -> journeysFragment.presenter.close()
            else -> journeysFragment.presenter.hideOverlay()
        }
    }
}
