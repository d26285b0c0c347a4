/*
 * Adapts the presenter into a no-argument function; each call runs onSelectTapped.
 */
package app.auth.ui

import app.loyalty2.LoyaltyPromoBasePresenter

class CreateAccountButtonRef(
    private val presenter: LoyaltyPromoBasePresenter
) : () -> Unit {
    override fun invoke() {
        presenter.onSelectTapped()
    }
}
