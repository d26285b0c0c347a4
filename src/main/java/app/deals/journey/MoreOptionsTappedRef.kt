/*
 * Adapts the presenter into a no-argument callback that shows the trip type choice.
 */
package app.deals.journey

import core.screen.deals.ExploreDealsPresenter

internal class MoreOptionsTappedRef(private val presenter: ExploreDealsPresenter) : () -> Unit {
    override fun invoke() = presenter.showTripTypeChoice()
}
