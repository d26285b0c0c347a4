/*
 * Receives the Facebook SDK login outcome for an SsoFragment. On success it exchanges the access
 * token for a Firebase credential and signs in. On error it reports the exception. On cancel it
 * logs the cancellation and hides the loading state.
 */
package app.dispatch2

import co.uk.peldemex.screen.account.SsoFragment
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import core.screen.account.SsoProvider
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

class FacebookLoginCallbacks : FacebookCallback<LoginResult> {
    val fragment: SsoFragment

    override fun onSuccess(loginResult: LoginResult) {
        val credential: AuthCredential = FacebookAuthProvider
            .getCredential(loginResult.accessToken.token)
        val provider: SsoProvider = SsoProvider.FACEBOOK
        // The completion listener is bound to the fragment's activity and receives null name data,
        // so SsoSignInCompleteListener falls back to the name on the Firebase user.
        fragment.auth.signInWithCredential(credential)
            .addOnCompleteListener(
                fragment.requireActivity(),
                SsoSignInCompleteListener(fragment, provider, null)
            )
    }

    override fun onError(error: FacebookException) {
        fragment.showExceptionError("Facebook login error", error)
    }

    override fun onCancel() {
        fragment.logger.e("Facebook login cancelled")
        fragment.hideLoading()
    }

    constructor(fragment: SsoFragment) {
        this.fragment = fragment
    }
}
