/*
 * Wraps presenter.submitForm as the retry action used by error alerts.
 */
package core.screen.deals

class SubmitFormFunction(private val presenter: ExploreDealsChooseJourneyPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.submitForm()
    }
}
