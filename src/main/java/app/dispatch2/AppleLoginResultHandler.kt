/*
 * Handles a finished Apple Firebase sign-in. Only while the presenter still has a view, it reads
 * the Firebase user and that user's name, then signs the fragment in with provider APPLE.
 */
package app.dispatch2

import co.uk.peldemex.screen.account.SsoFragment
import com.google.firebase.auth.AuthResult
import core.screen.account.FullName
import core.screen.account.SsoProvider

class AppleLoginResultHandler(val fragment: SsoFragment) : (AuthResult) -> Unit {

    override fun invoke(authResult: AuthResult) {
        if (fragment.presenter.hasView()) {
            val user = authResult.getUser()
            val fullName: FullName? = SsoFragment.userNameFromFirebase(user)
            fragment.signInWithFirebaseUser(user, SsoProvider.APPLE, fullName)
        }
    }
}
