package app.dispatch2

import app.util.SignInHelper
import co.uk.peldemex.screen.account.Perks2LoggedInFragment
import login.FacebookLoginManager

/**
 * Ends Facebook, auth and sign-in client sessions before notifying the presenter; requireActivity
 * throws if detached.
 */
internal class PerksSignOutAction(private val fragment: Perks2LoggedInFragment) : Function0<Unit> {
    override fun invoke() {
        FacebookLoginManager.getInstance().logOut()
        fragment.auth.signOut()
        SignInHelper.getClient(fragment.requireActivity()).signOut()
        fragment.presenter?.onBackClicked()
    }
}
