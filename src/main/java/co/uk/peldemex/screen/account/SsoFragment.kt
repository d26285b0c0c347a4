/*
 * Offers Google, Facebook and Apple sign-in buttons, turns each provider's result into a Firebase
 * user and ID token, and hands that to SsoLoginPresenter, which answers through the SsoLoginView
 * methods to navigate or show messages. onActivityCreated has to run before the other methods,
 * because it creates the presenter, the Firebase and One Tap clients and the button listeners they
 * use. Apple goes straight through Firebase's provider flow. A Google One Tap result arrives in
 * googleLoginLauncher and becomes a Firebase sign-in or a submitted saved password. Facebook
 * results arrive through callbackManager. Failures sign out of Facebook and One Tap and are
 * reported to the presenter.
 */
package co.uk.peldemex.screen.account

import app.dispatch2.FacebookLoginCallbacks
import app.dispatch2.GoogleLoginAction
import app.dispatch2.SsoSignInCompleteListener
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import app.fragment.base.BaseScreenFragment
import co.uk.peldemex.screen.login.SignInWithVerifiedProviderActivity
import co.uk.peldemex.screen.login.upgradeGuestWithVerifiedEmail.UpgradeGuestWithVerifiedEmailActivity
import co.uk.peldemex.screen.registration.SsoCreateAccountActivity
import co.uk.peldemex.screen.verifyEmail.VerifyEmailActivity
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.android.gms.common.api.ApiException
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import com.google.android.gms.auth.api.identity.Identity
import app.util.appComponent
import app.ui.helpers.NavigationHelpers
import app.analytics2.ScreenName
import com.facebook.internal.CallbackManagerImpl as FacebookCallbackManager
import com.facebook.login.LoginManager as FacebookLoginManager
import core.screen.account.FullName
import core.screen.account.SsoLoginPresenter
import core.screen.account.SsoLoginView
import core.screen.account.SsoMissingEmailException
import core.screen.account.SsoProvider
import uk.co.icectoc.customer.R

class SsoFragment : BaseScreenFragment(), SsoLoginView {

    /**
     * Assigned from the app component in onActivityCreated and given this fragment as its view in
     * onStart.
     */
    lateinit var presenter: SsoLoginPresenter

    /**
     * Registered with the Facebook LoginManager in onActivityCreated and unregistered in
     * onDestroy, so Facebook results reach FacebookLoginCallbacks between those two points.
     */
    val callbackManager = FacebookCallbackManager()

    /**
     * Set from the SHOULD_DISABLE_LOYALTY_SCREEN argument and passed on to
     * presenter.onSsoRequested and to SignInWithVerifiedProviderActivity.
     */
    var shouldDisableJoinLoyalty = false
    /**
     * Providers allowed to show a button; updateLoginButtons also requires the matching config
     * flag, so with this default list of all three the config alone decides.
     */
    var providers: List<SsoProvider> = listOf(
        SsoProvider.GOOGLE,
        SsoProvider.FACEBOOK,
        SsoProvider.APPLE
    )

    /**
     * Written only by setLoading3 and read back as isTrackingEnabled, so screen tracking follows
     * the last value given to setLoading3.
     */
    var ssoEnabled = false

    /**
     * Set in onActivityCreated and read in onStart, which relies on onActivityCreated having run
     * first.
     */
    lateinit var auth: FirebaseAuth

    /**
     * Used both to read the Google credential in googleLoginLauncher and to sign out in
     * showLoginFailure.
     */
    lateinit var oneTapClient: SignInClient
    /**
     * The sign-in request also offers saved passwords and lists only accounts already authorised
     * for this app, auto-selecting a single match; signUpRequest lists every Google account and
     * offers no passwords.
     */
    lateinit var signInRequest: BeginSignInRequest
    lateinit var signUpRequest: BeginSignInRequest

    override fun setLoading3(loading: Boolean) {
        ssoEnabled = loading
    }

    override fun showAccountCreated() {
        startActivity(Intent(context, UpgradeGuestWithVerifiedEmailActivity::class.java))
    }

    /**
     * Clears both the Facebook and the One Tap session, so the next attempt starts without a
     * cached account; signInWithFirebaseUser calls it before reporting a failure.
     */
    override fun showLoginFailure() {
        FacebookLoginManager.getInstance().logOut()
        oneTapClient.signOut()
    }

    /**
     * Opens the join-loyalty screen through NavigationHelpers; nothing happens while the fragment
     * is detached and context is null.
     */
    override fun showGenericError() {
        context?.let { with(NavigationHelpers) { it.openJoinLoyalty() } }
    }

    /**
     * Opens SignInWithVerifiedProviderActivity for the given email, forwarding the loyalty flag
     * and, when present, this fragment's entryPoint argument.
     */
    override fun showEmailError(emailAddress: String) {
        startActivity(Intent(context, SignInWithVerifiedProviderActivity::class.java).apply {
            putExtra("email", emailAddress)
            putExtra(
                "shouldDisableLoyaltyScreen",
                shouldDisableJoinLoyalty
            )
            arguments?.getString("entryPoint")
                ?.let { entryPoint -> putExtra("entryPoint", entryPoint) }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The presenter is created first because the entryPoint argument below is handed to it
        // straight away.
        presenter = appComponent(this).ssoLoginPresenter()
        if (arguments?.getBoolean("SHOULD_DISABLE_LOYALTY_SCREEN") == true) shouldDisableJoinLoyalty = true
        // An entryPoint string is mapped to a ScreenName and given to presenter.onErrorReceived;
        // without that argument the call is skipped.
        arguments?.getString("entryPoint")
            ?.let { entryPoint -> presenter.onErrorReceived(ScreenName.fromValue(entryPoint)) }
        super.onActivityCreated(savedInstanceState)
        val clickDebouncer = hostActivity.clickDebouncer

        // The Firebase and One Tap clients are created here, where requireView and requireActivity
        // can succeed because the fragment is attached and has its view.
        auth = FirebaseAuth.getInstance()
        requireView().findViewById<MaterialButton>(R.id.googleLoginButton)
            .setOnClickListener(clickDebouncer.debounce(GoogleLoginAction(this)))

        oneTapClient = Identity.getSignInClient(requireActivity())
        signInRequest = BeginSignInRequest.builder()
            .setPasswordRequestOptions(
                BeginSignInRequest.PasswordRequestOptions.builder()
                    .setSupported(true)
                    .build()
            )
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    // Your server's client ID, not your Android client ID.
                    .setServerClientId(getString(R.string.default_web_client_id))
                    // Only show accounts previously used to sign in.
                    .setFilterByAuthorizedAccounts(true)
                    .build()
            )
            .setAutoSelectEnabled(true)
            .build()

        signUpRequest = BeginSignInRequest.builder()
            .setPasswordRequestOptions(
                BeginSignInRequest.PasswordRequestOptions.builder()
                    .setSupported(false)
                    .build()
            )
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    // Your server's client ID, not your Android client ID.
                    .setServerClientId(getString(R.string.default_web_client_id))
                    // Show all accounts on the device.
                    .setFilterByAuthorizedAccounts(false)
                    .build()
            )
            .setAutoSelectEnabled(true)
            .build()

        // Facebook login starts from this fragment with profile and email read permissions, and
        // results come back through callbackManager to FacebookLoginCallbacks.
        val loginManager = FacebookLoginManager.getInstance()
        loginManager.registerCallback(callbackManager, FacebookLoginCallbacks(this))
        requireView().findViewById<MaterialButton>(R.id.facebookLoginButton)
            .setOnClickListener {
                FacebookLoginManager.getInstance().logInWithReadPermissions(
                    this,
                    listOf("public_profile", "email")
                )
            }

        requireView().findViewById<MaterialButton>(R.id.appleLoginButton)
            .setOnClickListener(clickDebouncer.debounce(::appleLogin))
    }

    /**
     * Runs Firebase's Apple OAuth flow. On success the Firebase user, with a name from
     * userNameFromFirebase, goes to signInWithFirebaseUser. An asynchronous failure or a thrown
     * exception is reported as an Apple login error.
     */
    private fun appleLogin() {
        hostActivity.showGenericError()
        presenter.onLoginResult(SsoProvider.APPLE)
        try {
            // Create and launch sign-in intent
            val provider = OAuthProvider.newBuilder("apple.com")

            auth.startActivityForSignInWithProvider(requireActivity(), provider.build())
                .addOnSuccessListener {
                    signInWithFirebaseUser(
                        it.user,
                        SsoProvider.APPLE,
                        userNameFromFirebase(it.user)
                    )
                }
                .addOnFailureListener {
                    showExceptionError(
                        "Apple login error",
                        it
                    )
                }
        } catch (e: Exception) {
            // A synchronous failure goes to the presenter only while it has a view; otherwise it
            // is just logged.
            if (presenter.hasView()) {
                showExceptionError("Apple login error", e)
            } else {
                logger.warn("Apple login error while view not loaded")
                logger.logException(e)
            }
        }
    }

    /**
     * Needs a Firebase user, its ID token and a non-blank email. Example: a user whose email is ""
     * fails takeUnless, so Facebook and One Tap are signed out and SsoMissingEmailException is
     * reported. A null user or token reports a plain error instead. The name falls back from
     * fullName to the user's displayName.
     */
    fun signInWithFirebaseUser(
        firebaseUser: FirebaseUser?,
        ssoProvider: SsoProvider,
        fullName: FullName?
    ) {
        // The token is read from the result of the getIdToken task with forceRefresh false, so
        // Firebase may return its cached token.
        val firebaseToken = firebaseUser?.getIdToken(false)?.result?.token
        if (firebaseUser != null && firebaseToken != null) {
            firebaseUser.email?.takeUnless { it.isBlank() }?.let { email ->
                presenter.onSsoRequested(
                    firebaseToken,
                    shouldDisableJoinLoyalty,
                    email,
                    fullName ?: firebaseUser.displayName?.let { FullName(it) },
                    ssoProvider
                )
            } ?: run {
                showLoginFailure()
                showExceptionError(
                    null,
                    SsoMissingEmailException(
                        ssoProvider
                    )
                )
            }
        } else {
            showLoginFailure()
            showError("Null token received from Firebase for $ssoProvider")
        }
    }

    /**
     * Both error paths hide the host's loading state before the presenter handles the failure.
     */
    fun showExceptionError(message: String?, throwable: Exception) {
        hideLoading()
        presenter.onLoginFailed(message, throwable)
    }

    /**
     * Plain-text failures are passed to presenter.onEmailSubmitted.
     */
    fun showError(message: String) {
        hideLoading()
        presenter.onEmailSubmitted(message)
    }

    // Handles the result of the Google One Tap sign-in
    val googleLoginLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    // A malformed result throws ApiException; it is reported and the lambda
                    // returns, so no credential is used.
                    val credential: SignInCredential = try {
                        oneTapClient.getSignInCredentialFromIntent(result.data)
                    } catch (exception: ApiException) {
                        showExceptionError("Google login error", exception)

                        return@registerForActivityResult
                    }
                    val idToken = credential.googleIdToken
                    when {
                        // An ID token takes priority over a password, and the Google name parts
                        // are handed to SsoSignInCompleteListener, which receives the Firebase
                        // sign-in completion.
                        !idToken.isNullOrBlank() -> {
                            // Got an ID token from Google. Use it to authenticate
                            // with Firebase.
                            val fullName = FullName(credential.givenName, credential.familyName, credential.displayName)
                            try {
                                val firebaseCredential = GoogleAuthProvider.getCredential(idToken, null)
                                auth.signInWithCredential(firebaseCredential)
                                    .addOnCompleteListener(
                                        requireActivity(),
                                        SsoSignInCompleteListener(this, SsoProvider.GOOGLE, fullName)
                                    )
                            } catch (exception: ApiException) {
                                showExceptionError("Google login error", exception)
                            }
                        }
                        // Without a token, a saved password from the password option is submitted
                        // with the credential id; the !! rests on the isNullOrBlank check in this
                        // branch condition.
                        !credential.password.isNullOrBlank() -> try {
                            presenter.onCredentialsSubmitted(
                                credential.id,
                                credential.password!!,
                                SsoProvider.GOOGLE
                            )
                        } catch (exception: ApiException) {
                            showExceptionError("Google login error", exception)
                        }
                        else -> showError("Google login did not return idToken or password")
                    }
                }
                // Cancelling only logs and hides loading; nothing is reported to the presenter.
                Activity.RESULT_CANCELED -> {
                    logger.info("Google login Cancelled")
                    hideLoading()
                }
                else -> {
                    // Unknown status code
                    showError("Google Login Failure, Unexpected Google SSO Result: ${result.resultCode}")
                }
            }
        }

    override fun showLoginDetails(
        firebaseToken: String,
        ssoProvider: SsoProvider?,
        firstName: String?,
        surname: String?,
        email: String,
        entryPoint: ScreenName
    ) {
        startActivity(Intent(context, SsoCreateAccountActivity::class.java).apply {
            putExtra("token", firebaseToken)
            // A null provider becomes the text "null" through the string template; entryPoint is
            // sent as its value string.
            putExtra("ssoProvider", "$ssoProvider") // SSO Provider name
            putExtra("firstName", firstName) // User First Name
            putExtra("surname", surname) // User Last Name
            putExtra(
                "email",
                email
            )
            putExtra("entryPoint", entryPoint.value)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sso, container, false)
    }

    override fun showLoading() {
        // Here loading is shown by starting VerifyEmailActivity.
        startActivity(Intent(context, VerifyEmailActivity::class.java))
    }

    override fun hideLoading() {
        hostActivity.hideLoading3()
    }

    override fun showMessage(text: String) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

    override fun onDestroy() {
        super.onDestroy()
        // Removes the Facebook callback registered in onActivityCreated.
        FacebookLoginManager.getInstance().unregisterCallback(callbackManager)
    }

    override fun onStart() {
        super.onStart()
        // The presenter is attached each time the fragment starts. A non-null pendingAuthResult is
        // only logged as an exception and is not resumed.
        presenter.takeView(this)
        if (auth.pendingAuthResult != null) {
            val exception = Exception("Firebase pendingAuthResult has worked. Check SsoFragment.kt to see if we can now handle Apple logins with low memory correctly")
            logger.logException(exception)
        }
    }

    override fun trackScreen() {
        super.trackScreen()
        // Button visibility is refreshed each time the screen is tracked.
        updateLoginButtons()
    }

    override val isTrackingEnabled get() = ssoEnabled

    /**
     * Each button is visible only when its config flag is on and its provider is in providers.
     * Example: Google enabled in config but providers set to listOf(FACEBOOK) hides the Google
     * button.
     */
    fun updateLoginButtons() {
        requireView().findViewById<MaterialButton>(R.id.googleLoginButton).visibility =
            if (configManager.isGoogleLoginEnabled && providers.contains(
                    SsoProvider.GOOGLE
                )
            ) View.VISIBLE else View.GONE
        requireView().findViewById<MaterialButton>(R.id.facebookLoginButton).visibility =
            if (configManager.isFacebookLoginEnabled && providers.contains(
                    SsoProvider.FACEBOOK
                )
            ) View.VISIBLE else View.GONE
        requireView().findViewById<MaterialButton>(R.id.appleLoginButton).visibility =
            if (configManager.isAppleLoginEnabled && providers.contains(
                    SsoProvider.APPLE
                )
            ) View.VISIBLE else View.GONE
    }

    companion object {

        /**
         * Prefers the user's own non-blank displayName, then the first linked provider entry that
         * has one. Example: displayName "" with provider names [null, "Ann Lee"] gives
         * FullName("Ann Lee"); a null user, or no names at all, gives null.
         */
        fun userNameFromFirebase(user: FirebaseUser?): FullName? {
            val displayName = user?.displayName.takeIf { !it.isNullOrBlank() }
                ?: user?.providerData?.firstOrNull { !it.displayName.isNullOrBlank() }?.displayName

            return displayName?.let { FullName(it) }
        }
    }
}
