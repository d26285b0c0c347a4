/*
 * Drives the sign-in popup end to end under Robolectric, against the BackendServer that the
 * companion starts once for the whole class. Most tests use a bare host activity to produce the
 * launch intent for LoginPopupActivity, then build that activity from the recorded intent. They
 * fill the email and password fields, tap the button and poll with idleUntil. Outcomes are read
 * from ComponentProvider's logged-in flag, from recorded started intents, toasts and fragments,
 * and from Compose semantics nodes. The backend keeps account state between tests, so the last
 * test sets the verified flag itself rather than relying on test order.
 */
package co.uk.peldemex.screen.login

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.analytics2.ScreenName
import app.fragment.base.e0_2
import app.util.ComponentProvider
import backend.BackendServer
import co.uk.peldemex.idleUntil
import co.uk.peldemex.nextScreen
import co.uk.peldemex.screenshot
import co.uk.peldemex.tapInWindow
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** Sign in with email and password on the sign-in popup, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.start()
            // baseUrl is read only after start, and the property is set once for the whole class,
            // before any test builds an activity.
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = BackendServer.stop()
    }

    /** The sign-in popup as BaseActivity.showLogin opens it. */
    private fun openLogin(): LoginPopupActivity {
        // setup() takes the host through create, start and resume, so it is a resumed activity
        // that can ask to start another one.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        e0_2.n(host, ScreenName.fromValue("account"), null, false, false)
        // Robolectric only records the start request and launches nothing. nextStartedActivity
        // pops that intent, and the popup is then built from it by hand.
        val intent = shadowOf(host).nextStartedActivity
        // Fails here if the recorded intent is implicit or targets another screen, before the
        // popup is built from it.
        assertEquals(LoginPopupActivity::class.java.name, intent.component!!.className)
        // Idling the main looper afterwards runs work the popup posted while starting, so callers
        // get a screen that has settled.
        return Robolectric.buildActivity(LoginPopupActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Both fields are filled before the tap so the click reads both values. The method returns
     * straight after the tap, so callers must wait for the backend's answer themselves.
     */
    private fun signIn(activity: LoginPopupActivity, email: String, password: String) {
        activity.findViewById<EditText>(R.id.emailInputEditText).setText(email)
        activity.findViewById<EditText>(R.id.passwordInputEditText).setText(password)
        activity.findViewById<View>(R.id.loginButton).tapInWindow()
    }

    @Test
    fun `the sign-in asked for by an account conflict keeps its place on coming back and its email on turning`() {
        // Unlike openLogin, this keeps the lifecycle controller, because the test later drives
        // pause, restart and recreate on the same popup.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        e0_2.n(host, ScreenName.fromValue("account"), "alex.morgan@example.com", true, false)
        val controller = Robolectric.buildActivity(LoginPopupActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Looks the view up again through controller.get() on each call, because recreate swaps in
        // a new activity instance and a view held from before would still show old values.
        fun topMargin() = (controller.get().findViewById<View>(R.id.loginControlsContainer).layoutParams as android.view.ViewGroup.MarginLayoutParams).topMargin
        // The first margin is the reference value that both later reads must equal.
        val margin = topMargin()

        // The customer leaves the popup and comes back to it.
        controller.pause().stop().restart().start().resume()
        // Idles before reading, so any layout work posted on restart has already run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(margin, topMargin())

        // The device is turned.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("alex.morgan@example.com", controller.get().findViewById<EditText>(R.id.emailInputEditText).text.toString())
        assertEquals(margin, topMargin())
    }

    @Test
    fun `email and password sign in opens a session`() {
        val activity = openLogin()
        // Both strings are checked before signing in, so the test also pins the popup's starting
        // text.
        assertEquals("Create an account", activity.findViewById<android.widget.TextView>(R.id.loginCreateAccount).text.toString())
        assertEquals("Email address", activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.emailInput).hint.toString())
        activity.screenshot("login_popup")
        signIn(activity, "alex.morgan@example.com", "Passw0rd!")
        // Until the sign-in has finished on screen (its button enabled again), not just the session saved.
        idleUntil { ComponentProvider.from(activity).isLoggedIn() && activity.findViewById<View>(R.id.loginButton).isEnabled }

        assertTrue(ComponentProvider.from(activity).isLoggedIn())
        // The sign-in screen says so in a short message, with no "Planned maintenance" sheet over it.
        assertEquals("Sign in success", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // A null from findFragmentByTag means no fragment with that tag was ever added to this
        // activity's fragment manager.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("MaintenanceWarningPopupDialog"))
        activity.screenshot("signed-in")
    }

    @Test
    fun `a sign-in opened to pass over the join-loyalty screen still passes over it after the device turns`() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This launch differs from the conflict test only in the last two arguments.
        e0_2.n(host, ScreenName.fromValue("account"), null, false, true)
        val controller = Robolectric.buildActivity(LoginPopupActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Recreating before signing in means the behaviour under test must come from the rebuilt
        // instance, not from the first one.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        // An account not yet in the loyalty scheme, which a plain sign-in would send to join it.
        signIn(activity, "sam.taylor@example.com", "Trains4All")
        idleUntil { ComponentProvider.from(activity).isLoggedIn() && activity.findViewById<View>(R.id.loginButton).isEnabled }

        assertTrue(ComponentProvider.from(activity).isLoggedIn())
        val joinLoyalty = co.uk.peldemex.screen.joinLoyalty.JoinLoyaltyActivity::class.java.name
        // nextStartedActivity consumes one recorded intent per call and returns null when none are
        // left. The sequence therefore drains every intent started after sign-in, and none may
        // target JoinLoyaltyActivity.
        assertEquals(null, generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == joinLoyalty })
        activity.screenshot("signed-in-after-turning")
    }

    @Test
    fun `a wrong password leaves the user signed out with the button enabled again`() {
        val activity = openLogin()
        signIn(activity, "alex.morgan@example.com", "wrong-one")
        val button = activity.findViewById<View>(R.id.loginButton)
        // Waits only for the button, because the logged-in flag never becomes true on this path
        // and could not be used as the wait condition.
        idleUntil { button.isEnabled }

        assertTrue(button.isEnabled)
        assertFalse(ComponentProvider.from(activity).isLoggedIn())
    }

    @Test
    fun `an unverified email is sent to verify it first, and once verified the verify screen signs in and closes`() {
        // Started from the account tab, which stays behind the sign-in screens, stopped.
        val link = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://www.train-operator.example/mobile/my-account"))
        // LaunchActivity is only created, not resumed. Its first recorded intent is the screen it
        // routes the link to, and RootActivity is built from that intent.
        val tab = shadowOf(Robolectric.buildActivity(co.uk.peldemex.screen.launch.LaunchActivity::class.java, link).create().get()).nextStartedActivity
        val root = Robolectric.buildActivity(co.uk.peldemex.screen.home.RootActivity::class.java, tab).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Pausing, saving state and stopping the root leaves it the way the system leaves an
        // activity covered by another one.
        root.pause().saveInstanceState(android.os.Bundle()).stop()
        val activity = openLogin()
        signIn(activity, "new.rider@example.com", "FreshStart9")
        // The loyalty promotion the signed-out start shows over the app is passed over.
        val next = activity.nextScreen { it != co.uk.peldemex.screen.loyaltyPromotion.LoyaltyPromotionActivity::class.java.name }

        assertEquals(co.uk.peldemex.screen.verifyEmail.VerifyEmailActivity::class.java.name, next!!.component!!.className)
        // Sign-in must stop short of a session while the email is unverified. The session appears
        // only after the verify screen's step.
        assertFalse(ComponentProvider.from(activity).isLoggedIn())
        val verify = Robolectric.buildActivity(co.uk.peldemex.screen.verifyEmail.VerifyEmailActivity::class.java, next).setup().get()
        verify.screenshot("17-1-verify-email")
        // Changes the flag directly in the backend state, in place of following the emailed link,
        // before the button that rechecks it is pressed.
        BackendServer.state!!.accountByEmail("new.rider@example.com")!!.emailVerified = true // the email's link followed
        val compose = verify.findViewById<android.view.ViewGroup>(R.id.composable).getChildAt(0) as androidx.compose.ui.platform.ViewRootForTest
        // Flattens the semantics tree depth first, with each node placed before its children and
        // the root included.
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)
        // Uses the merged tree, where a clickable node that merges its descendants carries their
        // text in its own config. single fails if no node matches, or if more than one does.
        walk(compose.semanticsOwner.rootSemanticsNode).single {
            SemanticsActions.OnClick in it.config && it.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { t -> t.text == "I've already verified" }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { verify.isFinishing }

        assertTrue(verify.isFinishing)
        assertTrue(ComponentProvider.from(activity).isLoggedIn())
        root.start().resume()
        // The safe call allows for the greeting view not being inflated yet. Its text then turns
        // into the string "null", so the poll keeps going.
        assertTrue(idleUntil { root.get().findViewById<android.widget.TextView>(R.id.perksCreditHeaderGreeting)?.text.toString() == "Hi Nia" })
        root.get().screenshot("17-1-account-after-verify")
    }

    @Test
    fun `open your email offers each mail app once and leaves out one that cannot be launched`() {
        // The verify test may already have set this account's flag to true. Resetting it makes
        // sign-in go to the verify screen again.
        BackendServer.state!!.accountByEmail("new.rider@example.com")!!.emailVerified = false // as before verifying in another test
        val pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager)
        // Registers a fake app that handles mailto VIEW intents. Only when launcher is true does
        // it also get a MAIN/LAUNCHER filter, which is the difference between the two apps.
        fun mailApp(pkg: String, launcher: Boolean) {
            val main = android.content.ComponentName(pkg, "$pkg.Main")
            pm.addActivityIfNotPresent(main)
            pm.addIntentFilterForActivity(main, android.content.IntentFilter(android.content.Intent.ACTION_VIEW).apply { addDataScheme("mailto") })
            if (launcher) pm.addIntentFilterForActivity(main, android.content.IntentFilter(android.content.Intent.ACTION_MAIN).apply { addCategory(android.content.Intent.CATEGORY_LAUNCHER) })
        }
        mailApp("com.example.mail", launcher = true)
        mailApp("com.example.mailsender", launcher = false) // handles mailto: links, but has no launcher screen
        val activity = openLogin()
        signIn(activity, "new.rider@example.com", "FreshStart9")
        val next = activity.nextScreen { it != co.uk.peldemex.screen.loyaltyPromotion.LoyaltyPromotionActivity::class.java.name }
        assertEquals(co.uk.peldemex.screen.verifyEmail.VerifyEmailActivity::class.java.name, next!!.component!!.className)
        val verify = Robolectric.buildActivity(co.uk.peldemex.screen.verifyEmail.VerifyEmailActivity::class.java, next).setup().get()

        val compose = verify.findViewById<android.view.ViewGroup>(R.id.composable).getChildAt(0) as androidx.compose.ui.platform.ViewRootForTest
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)
        // Uses the unmerged tree, so the matched node must hold the button's text in its own
        // config. The startsWith match allows extra words after the label.
        walk(compose.semanticsOwner.unmergedRootSemanticsNode).single {
            SemanticsActions.OnClick in it.config && it.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { t -> t.text.startsWith("Open your email") }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()

        // The verify screen is expected to start a system chooser, not a mail app directly.
        val chooser = shadowOf(verify).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertEquals("com.example.mail", chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!.`package`)
        @Suppress("DEPRECATION")
        assertEquals(0, chooser.getParcelableArrayExtra(android.content.Intent.EXTRA_INITIAL_INTENTS)!!.size)
    }
}
