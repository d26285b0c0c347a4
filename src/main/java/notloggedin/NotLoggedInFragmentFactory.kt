/*
 * Creates a fresh NotLoggedInFragment on each invoke, for the signed-out page helper.
 */
package notloggedin

import co.uk.peldemex.screen.account.NotLoggedInFragment

class NotLoggedInFragmentFactory(private val companion: NotLoggedInFragment.Companion) : () -> NotLoggedInFragment {
    override fun invoke(): NotLoggedInFragment = NotLoggedInFragment()
}
