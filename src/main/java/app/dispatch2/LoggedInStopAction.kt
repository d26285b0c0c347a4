/*
 * Runs the presenter's onStop when invoked, but only if a presenter is set.
 */
package app.dispatch2

import co.uk.peldemex.screen.account.LoggedInFragment

class LoggedInStopAction(val fragment: LoggedInFragment) :
    () -> Unit { override fun invoke() { fragment.presenter?.onStop() } }
