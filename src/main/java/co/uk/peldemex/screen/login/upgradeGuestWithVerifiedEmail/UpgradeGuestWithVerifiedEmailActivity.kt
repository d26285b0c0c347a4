/*
 * Hosts a Compose screen for upgrading a guest account through a verified-email sign-in, acting as
 * the view for two presenters and feeding their updates into the view model. A Google one-tap
 * result arrives in googleLauncher: a saved password goes straight to authController, while an
 * ID-token credential is signed in and passed through handleSignedInUser, which hands the token
 * and email to authController. The presenters are attached in onStart and detached in onStop.
 * Their view callbacks either update the view model's state or start another activity.
 */
package co.uk.peldemex.screen.login.upgradeGuestWithVerifiedEmail

import core.screen.account.FullName
import core.screen.account.SsoLoginView
import core.screen.account.SsoMissingEmailException
import core.screen.account.SsoProvider
import app.analytics2.ScreenName
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import app.fragment.base.BaseActivity
import co.uk.peldemex.screen.login.SignInWithVerifiedProviderActivity
import co.uk.peldemex.screen.registration.SsoCreateAccountActivity
import co.uk.peldemex.screen.verifyEmail.VerifyEmailActivity
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import app.booking.logExceptionWithDefaults
import app.ui.helpers.NavigationHelpers
import app.login2.SignInCommonView
import app.login2.UpgradeGuestView
import app.login.AppleLoginHelper
import app.login.GoogleLoginHelper
import uk.co.icectoc.customer.R
import app.auth.upgradeguest.FinishActivityAction
import app.auth.upgradeguest.ResetViewModelAction
import app.auth.upgradeguest.UpgradeGuestWithVerifiedEmailScreen as ScreenContent
import app.auth.upgradeguest.StartLoginAction
import app.auth.upgradeguest.StartSignInAction
import app.auth.upgradeguest.UpgradeGuestWithVerifiedEmailCallbacks
import app.auth.upgradeguest.UpgradeGuestWithVerifiedEmailViewModel
import app.util.ComponentProvider
import java.util.concurrent.CancellationException

class UpgradeGuestWithVerifiedEmailActivity : BaseActivity(), UpgradeGuestView, SsoLoginView, SignInCommonView {
    /**
     * Lazy, so the component is looked up only on first use, when the activity already exists as
     * its context.
     */
    internal val sessionObserver by lazy { ComponentProvider.component(this).upgradeGuestPresenter() }
    private val authController by lazy { ComponentProvider.component(this).ssoLoginPresenter() }

    /**
     * Scoped by viewModels(), so state and callbacks survive configuration changes while the
     * activity is recreated around them.
     */
    internal val viewModel: UpgradeGuestWithVerifiedEmailViewModel by viewModels()
    /**
     * Supplies the one-tap client and the Firebase sign-in used by googleLauncher, and the
     * sign-out used by showLoginFailure.
     */
    internal val ssoClient: GoogleLoginHelper by lazy { GoogleLoginHelper(this) }
    internal val loginRepository: AppleLoginHelper by lazy { AppleLoginHelper(this) }

        /**
         * Registered as a field initialiser because activity result launchers must be registered
         * before the activity reaches STARTED.
         */
        internal val googleLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { pendingResolutionResult ->
            if (pendingResolutionResult.resultCode == RESULT_OK) {
                // A successful result with no data intent does nothing further.
                pendingResolutionResult.data?.let { data ->
                    lifecycleScope.launch {
                        val credential = ssoClient.oneTapClient.getSignInCredentialFromIntent(data)
                        // A saved-password credential carries a password and no ID token, so it
                        // goes through the username and password path instead of Firebase.
                        credential.password?.let {
                            authController.onCredentialsSubmitted(
                                username = credential.id,
                                password = it,
                                provider = SsoProvider.GOOGLE,
                            )
                        } ?: run {
                            // True only when the token is non-null and non-blank; null gives null
                            // == false, which is false.
                            if (credential.googleIdToken?.isBlank() == false) {
                                val names = FullName(
                                    firstName = credential.givenName,
                                    surname = credential.familyName,
                                    fullName = credential.displayName,
                                )

                                // A null result from the sign-in stops here, with no call to
                                // handleSignedInUser.
                                ssoClient.signInWithCredential(credential)?.let { handleSignedInUser(it, names, SsoProvider.GOOGLE) }
                            } else {
                                viewModel.setAppleLoading(false)
                            }
                        }
                    }
                }
            } else {
                viewModel.setAppleLoading(false)
            }
        }

    internal suspend fun handleSignedInUser(
        user: FirebaseUser,
        name: FullName?,
        provider: SsoProvider,
    ) {
        try {
            // Passing false reuses a cached Firebase ID token while it is still valid. A null
            // token returns without changing the loading flags.
            val token = user.getIdToken(false).await().token ?: return
            if (user.email.isNullOrBlank()) {
                authController.onLoginFailed(null, SsoMissingEmailException(provider))
                showLoginFailure()
                hideLoading()
            } else {
                // The blank check above already holds here; let only narrows the nullable type.
                user.email?.let {
                    authController.onSsoRequested(token, false, it, name, provider)
                }
            }
        } catch (e: Exception) {
            hideLoading()
            logger.logExceptionWithDefaults(e)
            // Cancellation still has to reach the coroutine after the cleanup above
            if (e is CancellationException) {
                throw e
            }
        }
    }

    /**
     * Hands the email on to the verified-provider sign-in screen, which is told to skip the
     * loyalty screen and which screen started it.
     */
    override fun showEmailError(emailAddress: String) {
        Intent(this, SignInWithVerifiedProviderActivity::class.java).apply {
            putExtra("email", emailAddress)
            putExtra("shouldDisableLoyaltyScreen", true)
            putExtra("entryPoint", ScreenName.UpgradeGuestWithVerifiedEmail)
            startActivity(this)
        }
    }

    override fun closeScreen() {
        finish()
    }

    override fun showLoginDetails(
        firebaseToken: String,
        provider: SsoProvider?,
        firstName: String?,
        surname: String?,
        email: String,
        entryPoint: ScreenName,
    ) {
        Intent(this, SsoCreateAccountActivity::class.java).apply {
            putExtra("token", firebaseToken)
            // A null provider becomes the text "null", because Kotlin's toString on a nullable
            // receiver does not throw.
            putExtra("ssoProvider", provider.toString())
            putExtra("firstName", firstName)
            putExtra("surname", surname)
            putExtra("email", email)
            // Only the name's value is sent here, whereas showEmailError passes the ScreenName
            // itself.
            putExtra("entryPoint", entryPoint.value)
            startActivity(this)
        }
    }

    /**
     * Loading is shown by opening the email verification screen rather than a spinner.
     */
    override fun showLoading() {
        Intent(this, VerifyEmailActivity::class.java).apply {
            startActivity(this)
        }
    }

    override fun showHelpText(text: String) {
        // update swaps the state atomically, and copy keeps every field except helpText.
        viewModel.mutableState.update {
            it.copy(helpText = text)
        }
    }

    /**
     * Clears both flags whichever provider began the attempt.
     */
    override fun hideLoading() {
        viewModel.setAppleLoading(false)
        viewModel.setGoogleLoading(false)
    }

    override fun showMessage(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_composable)

        // Set before setContent, so the screen's actions exist before the first composition; each
        // action receives this activity.
        viewModel.callbacks = UpgradeGuestWithVerifiedEmailCallbacks(
            FinishActivityAction(this),
            ResetViewModelAction(this),
            StartSignInAction(this),
            StartLoginAction(this),
        )

        val composeView = findViewById<ComposeView>(R.id.composable)
        composeView.setContent {
            ScreenContent(viewModel = viewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from any activity this screen starts.
        sessionObserver.closeIfAlreadyLoggedIn()
    }

    override fun onStart() {
        super.onStart()
        // Attaching in onStart and detaching in onStop limits presenter calls to the visible
        // window; both presenters must stay paired.
        sessionObserver.takeView2(this)
        authController.takeView2(this)
    }

    override fun onStop() {
        super.onStop()
        sessionObserver.dropView2()
        authController.dropView2()
    }

    override fun showEmail(emailAddress: String) {
        viewModel.mutableState.update {
            it.copy(emailAddress = emailAddress)
        }
    }

    override fun showAccountCreated() {
        hideLoading()
        // The exception is only logged, not thrown, so the screen stays open with loading cleared.
        logger.logExceptionWithDefaults(IllegalStateException("Should not go to Login Verify Email recursively"))
    }

    override fun showGenericError() {
        // Calls openJoinLoyalty within NavigationHelpers' scope instead of showing an error
        // message.
        with(NavigationHelpers) { openJoinLoyalty() }
    }

    override fun showLoginFailure() {
        // Launched on lifecycleScope, so the sign-out is cancelled if the activity is destroyed
        // first. handleSignedInUser also reaches this when the email is missing.
        lifecycleScope.launch {
            ssoClient.signOut()
        }
    }
}
