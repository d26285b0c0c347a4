/*
 * Wraps a presenter and account details as a no-argument function that saves those details through
 * the presenter when invoked.
 */
package core.screen.account

import core.model.NewAccountDetails

class SaveAccountDetailsAction(
    private val presenter: CreateAccountFormPresenter,
    private val details: NewAccountDetails
) : () -> Unit {
    override fun invoke() = presenter.saveAccountDetails(details)
}
