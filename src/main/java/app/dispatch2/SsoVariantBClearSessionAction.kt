/*
 * Calls clearSession on the variant B fragment's extraTextSource, skipping the call when it is
 * null.
 */
package app.dispatch2

import co.uk.peldemex.screen.account.SsoNotLoggedInFragmentVariantB

class SsoVariantBClearSessionAction(val fragment: SsoNotLoggedInFragmentVariantB) :
    () -> Unit { override fun invoke() { fragment.extraTextSource?.clearSession() } }
