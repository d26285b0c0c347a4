/*
 * Adapts the presenter into a no-argument callback that calls showDatePicker.
 */
package app.deals.journey

import core.screen.deals.ExploreDealsPresenter

internal class BackButtonTappedRef(private val presenter: ExploreDealsPresenter) : () -> Unit {
    override fun invoke() = presenter.showDatePicker()
}
