/*
 * Callable action that, when invoked, makes the presenter's view show loading.
 */
package app.zenmenex

import kotlin.jvm.functions.Function0

class ShowLoadingAction(
    private val presenter: PelraRexJourneySearchPresenter2
) : Function0<Unit> {
    override fun invoke() {
        presenter.view.showLoading()
    }
}
