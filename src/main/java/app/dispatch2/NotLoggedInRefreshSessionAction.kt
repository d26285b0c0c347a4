/*
 * Asks the NotLoggedInFragment presenter to refresh the session; does nothing when there is no
 * presenter.
 */
package app.dispatch2

import co.uk.peldemex.screen.account.NotLoggedInFragment

class NotLoggedInRefreshSessionAction(val fragment: NotLoggedInFragment) :
    () -> Unit { override fun invoke() { fragment.presenter?.refreshSession() } }
