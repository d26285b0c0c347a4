/*
 * Launches a coroutine on the presenter's dispatcher to navigate the view back, so invoke returns
 * without waiting for that navigation.
 */
package dranera

import kotlinx.coroutines.launch

final class ReturnToReviewAction internal constructor(private val presenter: DraneRaPresenter) :
    Function0<Unit> {
    override fun invoke() {
        val dispatcher = presenter.dispatchers.dispatcher
        presenter.launch(dispatcher) {
            presenter.view.navigateBack()
        }
    }
}
