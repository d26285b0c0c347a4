package co.uk.peldemex.screen.registration

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.analytics2.ScreenName
import backend.BackendServer
import co.uk.peldemex.idleUntil
import co.uk.peldemex.screenshot
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R
import util.launchRegistration

/** Job 49: create an account with email and password. */
@RunWith(RobolectricTestRunner::class)
class RegistrationJobsTest {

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
    fun `the form creates the account at the backend`() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        launchRegistration(host, ScreenName.fromValue("account"))
        val intent = shadowOf(host).nextStartedActivity
        val form = Robolectric.buildActivity(CreateAccountActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        form.findViewById<EditText>(R.id.firstNameEditText).setText("Robin")
        form.findViewById<EditText>(R.id.surnameEditText).setText("Hart")
        form.findViewById<EditText>(R.id.emailEditText).setText("robin.hart@example.com")
        form.findViewById<EditText>(R.id.passwordEditText).setText("Railway123")
        form.findViewById<EditText>(R.id.mobileNumberEditText).setText("07700900789")
        form.screenshot("create_account")
        form.findViewById<View>(R.id.submitFormButton).performClick()
        idleUntil { form.supportFragmentManager.findFragmentByTag("ConfirmationDialog") != null }
        // The confirmation modal asks the customer to check the email address; they confirm.
        val confirm = form.supportFragmentManager.findFragmentByTag("ConfirmationDialog") as androidx.fragment.app.DialogFragment
        confirm.dialog!!.findViewById<View>(R.id.submitButton).performClick()
        idleUntil { BackendServer.state!!.accountByEmail("robin.hart@example.com") != null }
        val account = BackendServer.state!!.accountByEmail("robin.hart@example.com")
        assertNotNull(account)
        assertEquals("Hart", account!!.lastName)
    }
}
