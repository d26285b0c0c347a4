/*
 * Passes the fragment's context to AppUtils.startHelp when invoked; requireContext throws
 * IllegalStateException if the fragment is not attached.
 */
package app.dispatch2

import app.util.AppUtils
import co.uk.peldemex.screen.account.Perks2LoggedInFragment

internal class PerksContextAction(private val fragment: Perks2LoggedInFragment) : Function0<Unit> {
    override fun invoke() {
        val context = fragment.requireContext()
        AppUtils.startHelp(context)
    }
}
