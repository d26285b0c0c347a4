/*
 * Calls AppUtils.startHelp with the fragment's context; requireContext() throws if the fragment is
 * detached.
 */
package app.dispatch2

import app.util.AppUtils
import co.uk.peldemex.screen.account.LoggedInFragment

class LoggedInContextInitAction(val fragment: LoggedInFragment) :
    () -> Unit { override fun invoke() { AppUtils.startHelp(fragment.requireContext()) } }
