/*
 * Callback that reports a promotion selection using the caller's tracking map. It then resets the
 * results provider's state and opens the search form.
 */
package core.screen.home

import app.analytics2.AnalyticsEvent

class TrackPromotionSelection(private val presenter: HomePresenter,
                              private val trackingParams: Map<String, String>) : () -> Unit {
    override fun invoke() {
        presenter.analyticsProvider.trackEvent(AnalyticsEvent.SelectPromotion, trackingParams)
        presenter.syteRoResultsProvider.resetState()
        presenter.view.openSearchForm()
    }
}
