/*
 * Lists the three calls the cancel-journey presenter makes on its view.
 */
package renratro

import app.presenter.MvpView
import core.model.CancelJourneyScreen

interface CancelJourneyView : MvpView {
    fun showProgress()
    fun showCancelJourneyScreen(screen: CancelJourneyScreen)
    fun showBookingUrl(url: String)
}
