/*
 * Builds a new SsoNotLoggedInFragment each time it is invoked as a no-argument function.
 */
package notloggedin

import co.uk.peldemex.screen.account.SsoNotLoggedInFragment

class SsoNotLoggedInFragmentFactory(private val companion: SsoNotLoggedInFragment.Companion) : () -> SsoNotLoggedInFragment {
    override fun invoke(): SsoNotLoggedInFragment = SsoNotLoggedInFragment()
}
