/*
 * Forwards a terms click to presenter onTermsClicked; skipped when the presenter is null.
 */
package app.dispatch2

import co.uk.peldemex.screen.account.LoggedInFragment

class LoggedInTermsAction(val fragment: LoggedInFragment) :
    () -> Unit { override fun invoke() { fragment.presenter?.onTermsClicked() } }
