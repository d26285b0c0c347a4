/*
 * Builds a new SsoNotLoggedInFragmentVariantB each time it is invoked as a plain no-argument
 * function.
 */
package notloggedin

import co.uk.peldemex.screen.account.SsoNotLoggedInFragmentVariantB

class SsoNotLoggedInFragmentVariantBFactory(private val companion: SsoNotLoggedInFragmentVariantB.Companion) : () -> SsoNotLoggedInFragmentVariantB {
    override fun invoke(): SsoNotLoggedInFragmentVariantB = SsoNotLoggedInFragmentVariantB()
}
