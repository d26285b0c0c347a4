/*
 * No-argument function object that asks the presenter to show its empty state.
 */
package app.journey2

import journeys.JourneysPresenterBase

class FlexiProductRefreshLambda(
    private val viewModel: JourneysPresenterBase
) : () -> Unit {
    override fun invoke() = viewModel.showEmptyState()
}
