/*
 * Signs out of Facebook login, the fragment's firebaseAuth and Google Sign-In, in that order, then
 * calls the presenter's onBackClicked if a presenter is set; requireActivity throws
 * IllegalStateException when the fragment is detached.
 */
package app.dispatch2

import com.google.android.gms.auth.api.signin.GoogleSignIn as SignInHelper
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import co.uk.peldemex.screen.account.Perks2LoggedInFragment
import com.facebook.login.LoginManager as FacebookLoginManager

internal class PerksSignOutAction(private val fragment: Perks2LoggedInFragment) : Function0<Unit> {
    override fun invoke() {
        FacebookLoginManager.getInstance().logOut()
        fragment.firebaseAuth.signOut()
        SignInHelper.getClient(fragment.requireActivity(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        fragment.presenter?.onBackClicked()
    }
}
