/*
 * Bridge whose two methods the page's JavaScript may call, each forwarding straight to the
 * presenter. Only methods marked @JavascriptInterface are exposed to the page.
 */
package co.uk.peldemex.screen.seatmap

import android.webkit.JavascriptInterface
import app.seatmap2.HomeSeatMapPresenter

class HomeScreenSeatMapInterface(private val presenter: HomeSeatMapPresenter) {
    @JavascriptInterface
    fun updateCurrentlyViewedCoach(coachId: String) {
        presenter.updateCurrentlyViewedCoach(coachId)
    }
    @JavascriptInterface
    fun setCurrentSeats() {
        presenter.setCurrentSeats()
    }
}
