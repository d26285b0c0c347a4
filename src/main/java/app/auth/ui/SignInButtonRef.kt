/*
 * Exposes the presenter as a plain function; each invocation runs onSignInTapped.
 */
package app.auth.ui

import app.loyalty2.LoyaltyPromoBasePresenter

class SignInButtonRef(
    private val presenter: LoyaltyPromoBasePresenter
) : () -> Unit {
    override fun invoke() {
        presenter.onSignInTapped()
    }
}
