/*
 * Adapts SsoCreateAccountPresenter.termsAndConditionsTapped to the no-argument callback type that
 * LinkClickableSpan accepts.
 */
package ui.registration

import core.screen.account.SsoCreateAccountPresenter

internal class SsoTermsAndConditionsFunction(
    private val presenter: SsoCreateAccountPresenter
): () -> Unit {
    override fun invoke() {
        presenter.termsAndConditionsTapped()
    }
}
