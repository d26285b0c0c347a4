/*
 * Runs the account sign-up screens under Robolectric against a local backend that is started once
 * for the class. The first test opens the form from a bare host activity. It fills and confirms
 * the form through submitRegistration, then waits for the backend to hold the account before
 * checking the screen. The second test reaches the SSO form through the login screen's SSO
 * fragment with no first name given, and checks that sending it is refused. Each activity is built
 * from the intent its predecessor started, which is read from the shadow's nextStartedActivity.
 */
package co.uk.peldemex.screen.registration

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.analytics2.ScreenName
import backend.BackendServer
import co.uk.peldemex.idleUntil
import co.uk.peldemex.screenshot
import co.uk.peldemex.tapInWindow
import co.uk.peldemex.screen.login.SsoLoginActivity
import core.screen.account.SsoProvider
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R
import util.launchRegistration

/** Create an account with email and password. */
@RunWith(RobolectricTestRunner::class)
class RegistrationJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // The backend starts and its base URL goes into a system property before the first
            // test builds any activity.
            BackendServer.start()
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = BackendServer.stop()
    }

    @Test
    fun `the form creates the account at the backend`() {
        // A bare Activity serves as host. The intent that launchRegistration starts from it is
        // read back and used to build the form, so the form gets the extras that
        // launchRegistration put in.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        launchRegistration(host, ScreenName.fromValue("account"))
        val intent = shadowOf(host).nextStartedActivity
        val form = Robolectric.buildActivity(CreateAccountActivity::class.java, intent).setup().get()
        submitRegistration(form, "Robin", "Hart", "robin.hart@example.com", "Railway123")
        // This waits on the backend's own state rather than on the screen, so the checks below run
        // only once the account is stored.
        idleUntil { BackendServer.state!!.accountByEmail("robin.hart@example.com") != null }
        // Signed up and on its way on, the form says so, and shows no email check ("Check your email address" for "Sign in success").
        assertTrue(idleUntil { shadowOf(form).nextStartedActivity != null || form.isFinishing })
        assertEquals("Sign in success", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // The confirmation dialog is still found by its tag after submission, even while the form
        // may be finishing, so its email text can be read.
        val dialog = (form.supportFragmentManager.findFragmentByTag("ConfirmationDialog") as androidx.fragment.app.DialogFragment).dialog!!
        dialog.screenshot("signed-up")
        assertEquals("robin.hart@example.com", dialog.findViewById<android.widget.TextView>(R.id.enteredEmail).text.toString())
        val account = BackendServer.state!!.accountByEmail("robin.hart@example.com")
        assertNotNull(account)
        assertEquals("Hart", account!!.lastName)
    }

    @Test
    fun `an SSO form sent without a first name stays open showing the first-name error`() {
        // The SSO sign-in hands on a user whose provider gave no first name, as SsoFragment opens the form.
        val login = Robolectric.buildActivity(SsoLoginActivity::class.java).setup().get()
        // Runs the login activity's queued main-thread work first, so notLoggedInFragment and its
        // ssoFragment exist before showLoginDetails is called.
        shadowOf(Looper.getMainLooper()).idle()
        // The first-name argument is null, which is the case under test, while the surname and
        // email are given.
        login.notLoggedInFragment.ssoFragment.showLoginDetails("firebase-token", SsoProvider.APPLE, null, "Hart", "robin.apple@example.com", ScreenName.MyLner)
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(SsoCreateAccountActivity::class.java.name, intent.component!!.className)
        val form = Robolectric.buildActivity(SsoCreateAccountActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", form.findViewById<EditText>(R.id.firstNameEditText).text.toString())

        form.findViewById<View>(R.id.submitFormButton).tapInWindow()
        // The error is polled for because it is set only after the main looper has handled the
        // tap.
        idleUntil { form.findViewById<TextInputRegistrationLayout>(R.id.firstName).error != null }

        assertEquals("Please enter your first name.", form.findViewById<TextInputRegistrationLayout>(R.id.firstName).error?.toString())
        // If isFinishing is false, the form did not close itself after the refused submit.
        assertFalse(form.isFinishing)
        form.screenshot("sso-form-first-name-error")
    }
}

/** Fills in the registration form and sends it, confirming the email address in the modal that follows. */
internal fun submitRegistration(form: CreateAccountActivity, firstName: String, surname: String, email: String, password: String) {
    // Idling first lets the form finish setup queued on the main looper before its fields are
    // written.
    shadowOf(Looper.getMainLooper()).idle()
    form.findViewById<EditText>(R.id.firstNameEditText).setText(firstName)
    form.findViewById<EditText>(R.id.surnameEditText).setText(surname)
    form.findViewById<EditText>(R.id.emailEditText).setText(email)
    form.findViewById<EditText>(R.id.passwordEditText).setText(password)
    form.findViewById<EditText>(R.id.mobileNumberEditText).setText("07700900789")
    form.findViewById<View>(R.id.submitFormButton).performClick()
    // The confirmation dialog fragment is added after the click, so it is waited for. After
    // clicking its submitButton the helper returns without waiting, and callers poll for the
    // outcome themselves.
    idleUntil { form.supportFragmentManager.findFragmentByTag("ConfirmationDialog") != null }
    val confirm = form.supportFragmentManager.findFragmentByTag("ConfirmationDialog") as androidx.fragment.app.DialogFragment
    confirm.dialog!!.findViewById<View>(R.id.submitButton).performClick()
}
