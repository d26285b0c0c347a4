/*
 * Forwards a create-account click to the presenter; does nothing when the presenter is null.
 */
package app.dispatch2

import co.uk.peldemex.screen.account.LoggedInFragment

class LoggedInCreateAccountAction(val fragment: LoggedInFragment) :
    () -> Unit { override fun invoke() { fragment.presenter?.onCreateAccountClicked() } }
