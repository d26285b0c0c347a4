package co.uk.peldemex.screen.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import co.uk.peldemex.screen.launch.LaunchActivity
import co.uk.peldemex.screen.login.LoginPopupActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** Ways in shared by the home and journeys job tests. */
internal object JobTestSupport {

    /** Lets the main looper and the app's IO work settle until [done] holds (at most ~10 s). */
    fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs in with the e-mail form the app opens for sign-in (LoginPopupActivity). */
    fun signIn(email: String = "alex.morgan@example.com", password: String = "Passw0rd!") {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, LoginPopupActivity::class.java).putExtra("forUserEmail", "")
        val login = Robolectric.buildActivity(LoginPopupActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<EditText>(R.id.emailInputEditText).setText(email)
        login.findViewById<EditText>(R.id.passwordInputEditText).setText(password)
        login.cbeLoginFragment.requireView().findViewById<View>(R.id.loginButton).performClick()
        waitFor { login.isFinishing }
    }

    /** RootActivity started with the Intent LaunchActivity builds for a plain launch. */
    fun startRoot(): RootActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        val home = shadowOf(launch).nextStartedActivity
        return Robolectric.buildActivity(RootActivity::class.java, home).setup().get()
    }
}
