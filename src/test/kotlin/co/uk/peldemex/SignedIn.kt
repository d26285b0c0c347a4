/*
 * Signs in through LoginPopupActivity. It types the email and password into the screen's fields
 * and clicks its login button. It then waits until ComponentProvider reports a logged-in customer
 * and the login screen is finishing.
 */
package co.uk.peldemex

import android.os.Looper
import android.view.View
import android.widget.EditText
import app.util.ComponentProvider
import co.uk.peldemex.screen.login.LoginPopupActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** Signs in through the app's own sign-in screen, as a job that needs a signed-in customer starts. */
fun signIn(email: String, password: String) {
    val app = RuntimeEnvironment.getApplication()
    val login = Robolectric.buildActivity(LoginPopupActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    login.findViewById<EditText>(R.id.emailInputEditText).setText(email)
    login.findViewById<EditText>(R.id.passwordInputEditText).setText(password)
    login.findViewById<View>(R.id.loginButton).performClick()
    // The wait's result is not checked; the assert after it is what fails the test if no sign-in
    // happened.
    idleUntil { ComponentProvider.from(app).isLoggedIn() && login.isFinishing }
    assertTrue(ComponentProvider.from(app).isLoggedIn())
}
