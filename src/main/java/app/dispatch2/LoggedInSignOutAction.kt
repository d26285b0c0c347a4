/*
 * Signs the user out of Facebook, Firebase and Google (using the default sign-in options), then
 * calls presenter onBackClicked. It does this without waiting on the Task that the Google sign-out
 * returns.
 */
package app.dispatch2

import com.google.android.gms.auth.api.signin.GoogleSignIn as GoogleSignInHelper
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import co.uk.peldemex.screen.account.LoggedInFragment
import com.facebook.login.LoginManager

class LoggedInSignOutAction(val fragment: LoggedInFragment) : () -> Unit {
    override fun invoke() {
        LoginManager.getInstance().logOut()
        fragment.firebaseAuth.signOut()
        GoogleSignInHelper.getClient(fragment.requireActivity(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        fragment.presenter?.onBackClicked()
    }
}
