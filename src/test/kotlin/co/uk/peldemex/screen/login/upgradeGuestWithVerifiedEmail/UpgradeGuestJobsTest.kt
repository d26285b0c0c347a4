/*
 * Checks what happens after a Google sign-in that Firebase rejects because the email already has
 * an account with another credential. collideOnGoogleSignIn feeds that failure to the app's
 * completion listener and returns the sign-in screen once it has asked to start something. One
 * test follows the guest path: upgrade screen, then the registration form, then a full signed-in
 * account in the backend, then the join offer. The other test checks that a full account's email
 * goes to the screen that asks for that account's own sign-in method instead. BackendServer is
 * started once for the class, and account changes stay for later tests.
 */
package co.uk.peldemex.screen.login.upgradeGuestWithVerifiedEmail

import android.os.Looper
import app.dispatch2.SsoSignInCompleteListener
import backend.BackendServer
import co.uk.peldemex.idleUntil
import co.uk.peldemex.screenshot
import co.uk.peldemex.nextScreen
import co.uk.peldemex.screen.joinLoyalty.JoinLoyaltyActivity
import app.util.ComponentProvider
import co.uk.peldemex.screen.registration.submitRegistration
import co.uk.peldemex.screen.login.SignInWithVerifiedProviderActivity
import co.uk.peldemex.screen.login.SsoLoginActivity
import co.uk.peldemex.screen.registration.CreateAccountActivity
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import core.screen.account.SsoProvider
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A guest whose email a social sign-in verified is offered to upgrade to a full account. */
@RunWith(RobolectricTestRunner::class)
class UpgradeGuestJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.start()
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = BackendServer.stop()
    }

    /** The sign-in screen after Firebase answered that [email] already has an account under another sign-in. */
    private fun collideOnGoogleSignIn(email: String): SsoLoginActivity {
        val login = Robolectric.buildActivity(SsoLoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The exception carries the email. That is the only input the two tests vary, and it
        // decides which screen follows.
        val collision = FirebaseAuthUserCollisionException("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL", "exists", email)
        // Tasks.forException gives a task that has already finished with the collision. onComplete
        // therefore sees the failure at once, with no real Google or Firebase sign-in involved.
        SsoSignInCompleteListener(login.notLoggedInFragment.ssoFragment, SsoProvider.GOOGLE, null).onComplete(Tasks.forException(collision))
        // peekNextStartedActivity looks at the recorded intent without consuming it, so the caller
        // can still pop it with nextStartedActivity.
        idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        login.screenshot("sso_sign_in")
        return login
    }

    @Test
    fun `a Google sign-in with a guest's email opens the upgrade screen, which leads to account creation`() {
        val intent = shadowOf(collideOnGoogleSignIn("guest.rider@example.com")).nextStartedActivity
        assertEquals(UpgradeGuestWithVerifiedEmailActivity::class.java.name, intent.component!!.className)

        val upgrade = Robolectric.buildActivity(UpgradeGuestWithVerifiedEmailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        upgrade.screenshot("upgrade_guest")
        // Reads the view model's current state directly, rather than the rendered text, to check
        // the email and the help text.
        assertEquals("guest.rider@example.com", upgrade.viewModel.state.value.emailAddress)
        assertEquals("Create a password to turn your guest booking into an account.", upgrade.viewModel.state.value.helpText)

        // Calls the view model callback that the banner is wired to, rather than tapping the
        // banner.
        upgrade.viewModel.callbacks.onCreateAccountTapped() // the screen's "Create an account" banner
        val next = shadowOf(upgrade).nextStartedActivity
        assertEquals(CreateAccountActivity::class.java.name, next.component!!.className)
        // The form is told which flow opened it through this string extra.
        assertEquals("upgrade_guest_with_verified_email", next.getStringExtra("entryPoint"))

        // The form sent with the guest's email turns the guest account into a full one, signed in.
        val form = Robolectric.buildActivity(CreateAccountActivity::class.java, next).setup().get()
        submitRegistration(form, "Jamie", "Rider", "guest.rider@example.com", "Upgrade2Full")
        // The account is looked up once. The assertions on type and password come only after the
        // wait, when the registration has finished.
        val account = BackendServer.state!!.accountByEmail("guest.rider@example.com")!!
        idleUntil { ComponentProvider.from(form).isLoggedIn() }
        assertEquals("Full", account.accountType)
        assertEquals("Upgrade2Full", account.password)
        assertTrue(ComponentProvider.from(form).isLoggedIn())
        // The double bang fails the test if no JoinLoyaltyActivity start is found among the
        // recorded intents.
        val joinOffer = form.nextScreen { it == JoinLoyaltyActivity::class.java.name }!! // what a newly signed-in customer is offered next
        Robolectric.buildActivity(JoinLoyaltyActivity::class.java, joinOffer).setup().get().screenshot("17-2-guest-upgraded")
    }

    @Test
    fun `a Google sign-in with a full account's email asks to sign in with that account's own way instead`() {
        val intent = shadowOf(collideOnGoogleSignIn("sam.taylor@example.com")).nextStartedActivity
        assertEquals(SignInWithVerifiedProviderActivity::class.java.name, intent.component!!.className)
        // The screen receives the colliding email as an extra, so it can show which account to
        // sign in to.
        assertEquals("sam.taylor@example.com", intent.getStringExtra("email"))
        Robolectric.buildActivity(SignInWithVerifiedProviderActivity::class.java, intent).setup().get().screenshot("sign_in_verified_provider")
    }
}
