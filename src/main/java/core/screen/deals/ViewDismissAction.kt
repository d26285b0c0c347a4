/*
 * Closes the choose-journey screen by calling finish on the presenter's view.
 */
package core.screen.deals

class ViewDismissAction(private val presenter: ExploreDealsChooseJourneyPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.view.finish()
    }
}
