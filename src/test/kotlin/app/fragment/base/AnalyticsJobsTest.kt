/*
 * Robolectric tests of analytics and marketing effects, driven through real screens against a
 * backend server started once for the class. The screen-view and campaign checks count matching
 * Crashlytics log lines before an action and then ask for one more after it, so lines logged by
 * earlier tests do not matter. The sign-in test takes the session manager from the app graph and
 * watches the customer ids the marketing SDK holds. The last test drives the loading dialog
 * through RootActivity and reads its title view.
 */
package app.fragment.base

import android.content.Intent
import android.net.Uri
import android.os.Looper
import backend.BackendServer
import app.booking.ui.Result
import co.uk.peldemex.appGraph
import co.uk.peldemex.awaitCrashlyticsLog
import co.uk.peldemex.idleUntil
import co.uk.peldemex.onMain
import com.dorsalin.sdk.Dorsalin
import co.uk.peldemex.crashlyticsLogCount
import co.uk.peldemex.crashlyticsLogHas
import co.uk.peldemex.screen.home.RootActivity
import co.uk.peldemex.screen.launch.LaunchActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Screen views and link campaigns reach the app's analytics; the signed-in customer is known to the marketing SDK (Dorsalin). */
@RunWith(RobolectricTestRunner::class)
class AnalyticsJobsTest {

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

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun `opening and returning to the home screen each send a screen view`() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val home = shadowOf(Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()).nextStartedActivity

        awaitCrashlyticsLog(app)
        // The baseline is taken before RootActivity is built, so the check below needs the count
        // to reach before + 1 through that activity's setup and idling.
        val before = crashlyticsLogCount(app, "screen_view")
        val root = Robolectric.buildActivity(RootActivity::class.java, home).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(crashlyticsLogHas(app, "screen_view", before + 1))

        awaitCrashlyticsLog(app)
        // A second baseline after the first view, so the resume below is counted on its own.
        val opened = crashlyticsLogCount(app, "screen_view")
        // Pausing and resuming the same activity stands for coming back to the home screen.
        root.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(crashlyticsLogHas(app, "screen_view", opened + 1))
    }

    @Test
    fun `signing in identifies the customer to the marketing SDK and signing out forgets them`() {
        val gateway = appGraph<app.session2.SessionManagerImpl>("sessionManager")
        val login = onMain { gateway.ssoLogin("sso-sam-taylor", "sam.taylor@example.com", null, true) }
        assertTrue("sign-in: $login", login is Result.Success)
        // idleUntil runs the main looper for up to its default 20 seconds, since the ids are not
        // checked at the moment sign-in returns but waited for.
        assertTrue(idleUntil { Dorsalin.customerIds["main_identity_id"] == "100002" })
        assertEquals("100002", Dorsalin.customerIds["cbe_id"])

        // getSessionState is the sign-out step here, and the ids map must be empty straight after
        // it, with no idling in between.
        gateway.getSessionState()
        assertTrue(Dorsalin.customerIds.isEmpty())
    }

    @Test
    fun `a campaign link opening the app records the campaign`() {
        awaitCrashlyticsLog(app)
        val campaigns = crashlyticsLogCount(app, "campaign_details")
        val doorToDoor = crashlyticsLogCount(app, "app_opened_from_door_to_door_deeplink")
        val url = "https://www.train-operator.example/mobile/home?utm_source=D2D&utm_medium=link&utm_campaign=D2DLiveInfoLink"
        // Only create() is called on LaunchActivity, and both campaign lines are checked right
        // after, with no looper idling.
        Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).create()

        assertTrue(crashlyticsLogHas(app, "campaign_details", campaigns + 1))
        assertTrue(crashlyticsLogHas(app, "app_opened_from_door_to_door_deeplink", doorToDoor + 1))
    }

    @Test
    fun `a loading dialog shown again after it was hidden shows its new title`() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val home = shadowOf(Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()).nextStartedActivity
        val root = Robolectric.buildActivity(RootActivity::class.java, home).setup().get()
        // A title counts as shown only while the LoadingDialog fragment is added, not being
        // removed, and its title view is visible; otherwise this gives null.
        fun shownTitle(): String? = (root.supportFragmentManager.findFragmentByTag("LoadingDialog") as? app.dialogs.LoadingDialogFragment)
            ?.takeIf { it.isAdded && !it.isRemoving }?.view?.findViewById<android.widget.TextView>(uk.co.icectoc.customer.R.id.loadingDialogTitle)
            ?.takeIf { it.visibility == android.view.View.VISIBLE }?.text?.toString()

        root.showGenericError("Applying your journey details", "Confirming your passengers and railcards", false)
        assertTrue(idleUntil { shownTitle() == "Applying your journey details" })
        root.hideLoading3()
        // Waiting for null before showing again makes sure the next check sees the dialog shown
        // anew, not the old one still up.
        assertTrue(idleUntil { shownTitle() == null })
        root.showGenericError("Confirming your tickets", null, false)
        // Waiting for any title and then comparing exactly gives a plain failure message if the
        // old title comes back instead of the new one.
        assertTrue(idleUntil { shownTitle() != null })
        assertEquals("Confirming your tickets", shownTitle())
    }
}
