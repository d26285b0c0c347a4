/*
 * Calls refreshSession on the fragment's extraText; nothing happens when extraText is null.
 */
package app.dispatch2

import co.uk.peldemex.screen.account.SsoNotLoggedInFragment

class SsoNotLoggedInRefreshSessionAction(val fragment: SsoNotLoggedInFragment) :
    () -> Unit { override fun invoke() { fragment.extraText?.refreshSession() } }
