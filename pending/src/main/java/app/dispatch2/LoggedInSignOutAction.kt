package app.dispatch2

import app.util.GoogleSignInHelper
import co.uk.peldemex.screen.account.LoggedInFragment
import xb.LoginManager

class LoggedInSignOutAction(val fragment: LoggedInFragment) : () -> Unit {
    /**
     * Signs out of Facebook, Firebase and Google before the presenter navigates back.
     */
    override fun invoke() {
        LoginManager.getInstance().logOut()
        fragment.firebaseAuth.signOut()
        GoogleSignInHelper.getClient(fragment.requireActivity()).signOut()
        fragment.presenter?.onBackClicked()
    }
}
