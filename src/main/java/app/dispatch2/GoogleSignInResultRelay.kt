/*
 * Follows the same steps as GoogleSignInResultHandler: it wraps the result's pending intent sender
 * in an IntentSenderRequest and launches it through googleLoginLauncher.
 */
package app.dispatch2

import androidx.activity.result.IntentSenderRequest
import co.uk.peldemex.screen.account.SsoFragment
import com.google.android.gms.auth.api.identity.BeginSignInResult

class GoogleSignInResultRelay(val fragment: SsoFragment) : (BeginSignInResult) -> Unit {
    override fun invoke(t: BeginSignInResult) {
        val request =
            IntentSenderRequest.Builder(t.pendingIntent.intentSender).build()
        fragment.googleLoginLauncher.launch(request)
    }
}
