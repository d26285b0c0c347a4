/*
 * Turns a one-tap BeginSignInResult into an IntentSenderRequest built from its pending intent, and
 * launches that request through the fragment's googleLoginLauncher.
 */
package app.dispatch2

import androidx.activity.result.IntentSenderRequest
import co.uk.peldemex.screen.account.SsoFragment
import com.google.android.gms.auth.api.identity.BeginSignInResult

class GoogleSignInResultHandler(val fragment: SsoFragment) : (BeginSignInResult) -> Unit {

    override fun invoke(result: BeginSignInResult) {
        val request =
            IntentSenderRequest.Builder(result.pendingIntent.intentSender).build()

        fragment.googleLoginLauncher.launch(request)
    }
}
