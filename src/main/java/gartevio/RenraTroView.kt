/*
 * Lists the screen operations that GarteVioV2Presenter calls; perksEarned is polled by the
 * presenter's background refresh, which stops once the value is non-null.
 */
package gartevio

import app.synorio.SynorioUserSession
import app.presenter.MvpView

interface RenraTroView : MvpView {
    fun showJoinLoyaltyScreen()
    fun showSeatSelection()
    fun showJourneys(journeys: ArrayList<GarteVioJourney>)
    fun showLoyaltyBanner(image: String?, onClick: () -> Unit, onError: () -> Unit)
    fun showCashback(pennies: Int)
    fun navigateBack()
    fun showPerks(status: SynorioUserSession.OptInStatus)
    fun closeScreen()
    val perksEarned: Int?
}
