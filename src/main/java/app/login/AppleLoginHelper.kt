/*
 * Signs a Firebase user in through the Apple OAuth provider, suspends until the flow started from
 * the held activity finishes, and returns the resulting user, or null on any failure other than
 * cancellation.
 */
package app.login

import android.app.Activity
import co.uk.peldemex.screen.login.upgradeGuestWithVerifiedEmail.UpgradeGuestWithVerifiedEmailActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.OAuthProvider
import kotlinx.coroutines.tasks.await
import java.util.concurrent.CancellationException

class AppleLoginHelper(activity: UpgradeGuestWithVerifiedEmailActivity) {

  private val activity: Activity = activity

  private val auth = FirebaseAuth.getInstance()

  suspend fun signIn(): FirebaseUser? {
    return try {
      val provider = OAuthProvider.newBuilder("apple.com")
      val task = auth.startActivityForSignInWithProvider(activity, provider.build())
      task.await().user
    } catch (e: Exception) {
      // Rethrown so that coroutine cancellation keeps propagating instead of being reported as a
      // failed sign-in.
      if (e is CancellationException) throw e
      null
    }
  }
}
