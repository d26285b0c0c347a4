package gartevio

import app.presenter.MvpView

 interface GarteVioView : MvpView {

	fun showConfirmation()

	fun showLoading()

	/**
	 * Asks for the page content to be fetched again, as the failure alert's OK does.
	 */
	fun retryFetch()

	fun showPageContent(pageContent: PelraRexPageContent)

	fun showJourneyLegs(journeyLegs: ArrayList<GarteVioJourneyLeg>)

	fun showMandatoryReservations(
		mandatoryReservationContent: MandatoryReservationContent
	)
}
