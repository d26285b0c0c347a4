/*
 * Function0 adapter that forwards each call to the presenter's onBackClicked.
 */
package core.screen.account

class StatusViewLambda(private val presenter: AccountPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.onBackClicked()
    }
}
