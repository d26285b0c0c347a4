/*
 * Handles failures from the sign-in tasks of an SsoFragment, with the handler chosen by kind. Kind
 * 0 handles the Apple flow. Kind 1 retries Google one-tap with the sign-up request. Any other kind
 * shows a Google login error.
 */
package app.dispatch2

import co.uk.peldemex.screen.account.SsoFragment
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.FirebaseAuthException

/**
 * [OnFailureListener] for the sign-in flows of [fragment]; [kind] selects the handler.
 */
class SsoFailureListener(
  @JvmField val fragment: SsoFragment,
  @JvmField val kind: Int,
) : OnFailureListener {

  override fun onFailure(exception: Exception) {
    when (kind) {
      0 -> {
        val logger = fragment.logger
        // A cancelled web sign-in is only logged as a warning and is never shown to the user.
        if (exception is FirebaseAuthException && exception.errorCode == "ERROR_WEB_CONTEXT_CANCELED") {
          logger.warn(exception.message!!)
        } else if (fragment.presenter.hasView()) {
          fragment.showExceptionError("Unexpected Apple login error", exception)
        } else {
          logger.warn("Unexpected Apple login error while view not loaded")
          logger.logException(exception)
        }
        // Loading is hidden in all three Apple outcomes.
        fragment.hideLoading()
      }

      1 -> {
        // Success goes to GoogleSignInResultRelay and failure goes to kind 2, so a second failure
        // shows an error instead of retrying again.
        fragment.oneTapClient.beginSignIn(fragment.signUpRequest)
          .addOnSuccessListener(fragment.requireActivity(), GoogleSignInResultRelay(fragment))
          .addOnFailureListener(fragment.requireActivity(), SsoFailureListener(fragment, 2))
      }

      else -> {
        fragment.showExceptionError("Google login error.", exception)
      }
    }
  }
}
