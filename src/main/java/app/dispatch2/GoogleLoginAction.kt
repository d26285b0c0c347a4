/*
 * Starts Google one-tap sign-in for an SsoFragment. It passes SsoProvider.GOOGLE to
 * presenter.onLoginResult, then asks oneTapClient to begin sign-in with the fragment's
 * signInRequest. A successful result goes to GoogleSignInResultHandler and a failure goes to
 * SsoFailureListener, both bound to the activity.
 */
package app.dispatch2

import app.fragment.base.SuccessListener
import app.presenter.MvpView
import co.uk.peldemex.screen.account.SsoFragment
import com.google.android.gms.tasks.Task
import core.screen.account.SsoProvider
import com.google.android.gms.auth.api.identity.BeginSignInResult

class GoogleLoginAction(private val receiver: SsoFragment) : () -> Unit {

    override fun invoke() {
        try {
            receiver.hostActivity.showGenericError()
            receiver.presenter.onLoginResult(SsoProvider.GOOGLE)
            val signInResult: Task<BeginSignInResult> =
                receiver.oneTapClient.beginSignIn(receiver.signInRequest)
            val task: Task<BeginSignInResult> = signInResult
            val activity = receiver.requireActivity()
            val result : (BeginSignInResult) -> Unit = GoogleSignInResultHandler(receiver)
            val listener = SuccessListener(6, result as (Any?) -> Unit)
            val successTask: Task<BeginSignInResult> =
                task.addOnSuccessListener(activity, listener)

            successTask.addOnFailureListener(
                receiver.requireActivity(),
                SsoFailureListener(receiver, 1)
            )
        } catch (e: Exception) {
            receiver.showExceptionError("Google login error.", e)
        }
    }
}
