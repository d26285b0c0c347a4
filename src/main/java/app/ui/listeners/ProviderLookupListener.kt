/*
 * Handles task completion in two ways, chosen by an integer set at construction. For 0 the target
 * is a verified-provider sign-in activity. Its sign-in-method query result becomes a list of SSO
 * providers, which goes to both the activity's message and its presenter. Any other value treats
 * the target as a camera ImageProxy and closes it whatever the task's outcome.
 */
package app.ui.listeners

import androidx.camera.core.ImageProxy
import co.uk.peldemex.screen.login.SignInWithVerifiedProviderActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.SignInMethodQueryResult
import core.screen.account.SsoProvider

class ProviderLookupListener(
    private val target: Any,
    private val kind: Int,
) : OnCompleteListener<Any> {

    override fun onComplete(task: Task<Any>) {
        when (kind) {
            0 -> {
                val activity = target as SignInWithVerifiedProviderActivity
                if (task.isSuccessful) {
                    // A null result maps to an empty list. Known provider IDs map to enum values,
                    // and unknown IDs are logged and become null so they can be dropped below. For
                    // example, ["google.com", "password"] yields [GOOGLE] after one warning.
                    val signInMethods =
                        ((task.result as SignInMethodQueryResult?)?.signInMethods ?: emptyList()).map { s ->
                            when (s) {
                                "apple.com" -> SsoProvider.APPLE
                                "facebook.com" -> SsoProvider.FACEBOOK
                                "google.com" -> SsoProvider.GOOGLE
                                else -> {
                                    activity.logger.warn("Unknown provider: $s")
                                    null
                                }
                            }
                        }
                    // Facebook is not offered as a verified provider
                    val verifiedProviders = signInMethods.filterNotNull()
                        .filter { it != SsoProvider.FACEBOOK }
                    // The activity message and the presenter receive the same filtered list, which
                    // may be empty.
                    activity.updateProviderMessage(verifiedProviders)
                    activity.presenter.showVerifiedProviders(verifiedProviders)
                } else {
                    // On failure nothing is shown to the user; the exception is only logged, and
                    // only when the task carries one.
                    task.exception?.let { activity.logger.logException(it) }
                }
            }
            else -> {
                val imageProxy = target as ImageProxy
                // Closing releases the camera frame so the analyzer can deliver the next one.
                imageProxy.close()
            }
        }
    }

}
