/*
 * Finishes a Firebase credential sign-in for an SsoFragment. On success it signs the fragment in
 * with auth.currentUser and the given provider, using the supplied name or, if that is null, the
 * name read from that user. On failure it first shows the login failure, then chooses an error
 * path based on the task's exception.
 */
package app.dispatch2

import co.uk.peldemex.screen.account.SsoFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import core.screen.account.FirebaseEmailMissingException
import core.screen.account.FullName
import core.screen.account.SsoProvider

class SsoSignInCompleteListener(
    val fragment: SsoFragment,
    val provider: SsoProvider,
    val userData: FullName?
) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            val currentUser = fragment.auth.currentUser
            fragment.signInWithFirebaseUser(
                currentUser,
                provider,
                userData
                    ?: SsoFragment.userNameFromFirebase(
                        currentUser
                    )
            )
        } else {
            fragment.showLoginFailure()
            val exception = task.getException()
            if (exception != null) {
                // This error code means an account with the same email already uses a different
                // sign-in provider. In that case loading is hidden and the email is passed to
                // presenter.onTokenReceived, but a null or blank email shows
                // FirebaseEmailMissingException instead. Any other exception is shown as a
                // Firebase login error.
                if ((exception is FirebaseAuthUserCollisionException) && (exception.getErrorCode() == "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL")) {
                    fragment.hideLoading()
                    val email: String? = exception.getEmail()
                    if (email == null || email.isBlank()) {
                        fragment.showExceptionError(
                            null,
                            FirebaseEmailMissingException()
                        )
                    } else {
                        fragment.presenter.onTokenReceived(email)
                    }
                } else {
                    fragment.showExceptionError("Firebase login error", exception)
                }
            } else {
                fragment.showError("Unexpected Firebase login error.")
                return
            }
        }
    }
}
