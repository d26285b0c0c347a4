/*
 * Calls the presenter's onStop when invoked; skipped if the presenter is null.
 */
package app.dispatch2

import co.uk.peldemex.screen.account.LoggedInFragment

class LoggedInSecondaryStopAction(val fragment: LoggedInFragment) :
    () -> Unit { override fun invoke() { fragment.presenter?.onStop() } }
