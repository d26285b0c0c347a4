/*
 * Adapts CreateAccountBasePresenter.termsAndConditionsTapped to the no-argument callback type that
 * LinkClickableSpan accepts.
 */
package ui.registration

import core.screen.account.CreateAccountBasePresenter

internal class TermsAndConditionsFunction(
    private val presenter: CreateAccountBasePresenter
) : () -> Unit {
    override fun invoke() = presenter.termsAndConditionsTapped()
}
