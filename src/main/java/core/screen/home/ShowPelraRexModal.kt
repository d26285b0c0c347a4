/*
 * Callback that records a home-slot promotion selection. It then shows the initial modal image
 * from the cached static data, or falls back to the modal when nothing is cached.
 */
package core.screen.home

import app.analytics2.AnalyticsEvent

class ShowPelraRexModal(private val presenter: HomePresenter) : () -> Unit {

    override fun invoke() {
        presenter.analyticsProvider.trackEvent(AnalyticsEvent.SelectPromotion, mapOf(
                Pair("promotion_id", "earn_loyalty_credit_non_direct_booking"),
                Pair("creative_slot", "home")
        ))
        // Only a null cache result reaches showPelraRexModal.
        presenter.cmsStaticDataProvider.getCachedStaticData()?.also { staticData ->
            presenter.view.showOrigin(staticData.pelraRexInitialModal.image)
        } ?: presenter.view.showPelraRexModal()
    }
}
