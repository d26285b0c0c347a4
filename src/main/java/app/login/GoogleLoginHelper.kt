/*
 * Runs Google One Tap sign-in and hands the chosen credential to Firebase Auth. signIn asks for
 * already-authorised accounts or saved passwords, and if that request fails it retries through
 * signUp with no account filter. Both return an IntentSender that the caller must launch. The
 * credential from that UI then goes to signInWithCredential, which returns the Firebase user.
 * signOut clears both the One Tap client and the Firebase session.
 */
package app.login

import app.booking.Logger
import android.app.Activity
import android.content.IntentSender
import co.uk.peldemex.screen.login.upgradeGuestWithVerifiedEmail.UpgradeGuestWithVerifiedEmailActivity
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.tasks.await
import uk.co.icectoc.customer.R
import java.util.concurrent.CancellationException

class GoogleLoginHelper(activity: UpgradeGuestWithVerifiedEmailActivity) {

  private val activity: Activity = activity

  internal val oneTapClient = Identity.getSignInClient(activity)

  private val auth = FirebaseAuth.getInstance()

  /**
   * Read from resources only when the first request is built; the sign-in and sign-up requests
   * both use it.
   */
  private val webClientId by lazy { this.activity.getString(R.string.default_web_client_id) }

  private val logger = Logger("GoogleLoginHelper")

  /**
   * Only accounts already authorised for this app are offered, so when none exist, beginSignIn
   * fails and signIn falls back to signUp.
   */
  private fun buildSignInRequest(): BeginSignInRequest {
    return BeginSignInRequest.builder()
      .setPasswordRequestOptions(
        BeginSignInRequest.PasswordRequestOptions.builder()
          .setSupported(true)
          .build()
      )
      .setGoogleIdTokenRequestOptions(
        BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
          .setSupported(true)
          .setServerClientId(webClientId)
          .setFilterByAuthorizedAccounts(true)
          .build()
      )
      .setAutoSelectEnabled(true)
      .build()
  }

  suspend fun signIn(): IntentSender? {
    return try {
      val request = buildSignInRequest()
      val task = oneTapClient.beginSignIn(request)
      task.await().pendingIntent.intentSender
    } catch (e: Exception) {
      logger.logException(e)
      // Checked before the fallback so that a cancelled caller never starts a second sign-up
      // request.
      if (e is CancellationException) throw e
      // On failure, fall back to the sign-up request
      signUp()
    }
  }

  suspend fun signInWithCredential(signInCredential: SignInCredential): FirebaseUser? {
    return try {
      val idToken = signInCredential.googleIdToken
      // No access token is passed, so Firebase checks only the Google ID token.
      val credential = GoogleAuthProvider.getCredential(idToken, null)
      val task = auth.signInWithCredential(credential)
      task.await().user
    } catch (e: Exception) {
      logger.logException(e)
      if (e is CancellationException) throw e
      null
    }
  }

  suspend fun signOut() {
    try {
      val task = oneTapClient.signOut()
      task.await()
    } catch (e: Exception) {
      logger.logException(e)
      if (e is CancellationException) throw e
    }

    // Kept in its own try so the Firebase session is still cleared when the One Tap sign-out
    // fails.
    try {
      auth.signOut()
    } catch (e: Exception) {
      logger.logException(e)
      if (e is CancellationException) throw e
    }
  }

  /**
   * Offers every Google account on the device, not just authorised ones. It returns null, never a
   * further fallback, when this request also fails.
   */
  suspend fun signUp(): IntentSender? {
    return try {
      val request = BeginSignInRequest.builder()
        .setGoogleIdTokenRequestOptions(
          BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
            .setSupported(true)
            .setServerClientId(webClientId)
            .setFilterByAuthorizedAccounts(false)
            .build()
        )
        .setAutoSelectEnabled(true)
        .build()
      val task = oneTapClient.beginSignIn(request)
      task.await().pendingIntent.intentSender
    } catch (e: Exception) {
      logger.logException(e)
      if (e is CancellationException) throw e
      null
    }
  }
}
