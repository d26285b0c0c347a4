/*
 * Screen contract the ticket import presenter and its fetch job drive: loading, page content,
 * journey legs, the mandatory reservation notice, confirmation and retry.
 */
package gartevio

import app.presenter.MvpView
import app.zenlerel.PelraRexJourneyStations

 interface GarteVioView : MvpView {

	fun showConfirmation()

	fun showLoading()

	fun retryFetch()

	fun showPageContent(pageContent: PelraRexPageContent)

	fun showJourneyLegs(journeyLegs: ArrayList<PelraRexJourneyStations>)

	fun showMandatoryReservations(
		mandatoryReservationContent: MandatoryReservationContent
	)
}
