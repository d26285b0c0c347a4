package co.uk.peldemex.screen.login.upgradeGuestWithVerifiedEmail

import android.os.Looper
import app.dispatch2.SsoSignInCompleteListener
import backend.BackendServer
import co.uk.peldemex.idleUntil
import co.uk.peldemex.screen.login.SsoLoginActivity
import co.uk.peldemex.screen.registration.CreateAccountActivity
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import core.screen.account.SsoProvider
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 51: a guest whose email a social sign-in verified is offered to upgrade to a full account. */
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

    @Test
    fun `a Google sign-in with a guest's email opens the upgrade screen, which leads to account creation`() {
        val login = Robolectric.buildActivity(SsoLoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val sso = login.notLoggedInFragment.ssoFragment
        // Firebase answers that the email already has an account under another sign-in.
        val collision = FirebaseAuthUserCollisionException("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL", "exists", "guest.rider@example.com")
        SsoSignInCompleteListener(sso, SsoProvider.GOOGLE, null).onComplete(Tasks.forException(collision))
        idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(UpgradeGuestWithVerifiedEmailActivity::class.java.name, intent.component!!.className)

        val upgrade = Robolectric.buildActivity(UpgradeGuestWithVerifiedEmailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("guest.rider@example.com", upgrade.viewModel.state.value.emailAddress)
        assertEquals("Create a password to turn your guest booking into an account.", upgrade.viewModel.state.value.helpText)

        upgrade.viewModel.callbacks.onCreateAccountTapped() // the screen's "Create an account" banner
        val next = shadowOf(upgrade).nextStartedActivity
        assertEquals(CreateAccountActivity::class.java.name, next.component!!.className)
        assertEquals("upgrade_guest_with_verified_email", next.getStringExtra("entryPoint"))
    }
}
