/*
 * Function0 adapter that makes the presenter's view show the promo warning.
 */
package core.screen.account

class ViewRefreshLambda(private val presenter: AccountPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.view.showPromoWarning()
    }
}
