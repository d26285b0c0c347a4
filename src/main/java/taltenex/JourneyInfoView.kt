/*
 * Defines what a journey info screen must render when told to by its presenter: journey content,
 * fulfilment state, progress, errors and the no-journeys case.
 */
package taltenex

import app.presenter.MvpView

interface JourneyInfoView : MvpView {
    fun showCallingPoints(callingPoints: ArrayList<JourneyLegCallingPointsUpdate>)
    fun showJourneyBulletins(bulletins: ArrayList<JourneyBulletin>)
    fun showFlexiServices(service: List<JourneyLegInformation>)
    fun showFulfilment(state: Int)
    fun hideProgress()
    fun showTalteNex(information: TalteNex)
    fun showError(error: String)
    fun showNoJourneys()
}
