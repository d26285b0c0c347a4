/*
 * Robolectric tests that open deep links the way a device would and then check what the form SDK
 * recorded. Each link is given to LaunchActivity, whose next started activity must be
 * RootActivity; that intent then builds and sets up RootActivity, and the main looper is run so
 * the link's handling can finish. One backend server serves the whole class and is started before
 * any test, with its base URL put in a system property.
 */
package app.feedback2

import android.content.Intent
import android.net.Uri
import android.os.Looper
import backend.BackendServer
import co.uk.peldemex.screen.home.RootActivity
import co.uk.peldemex.screen.launch.LaunchActivity
import com.lorrovia.sdk.ubform.Lorrovia
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Feedback forms and surveys opened by their deep links. */
@RunWith(RobolectricTestRunner::class)
class FeedbackJobsTest {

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

    /**
     * Twenty passes of idling the main looper with 25 ms sleeps, about half a second, leave time
     * for work on other threads to post back to the main thread.
     */
    private fun idle() {
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
    }

    private fun openLink(path: String) {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.train-operator.example$path"))
        // LaunchActivity finishes in onCreate, so (as on a device) it is never started.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, link).create().get()
        // The intent RootActivity is built from, so RootActivity gets the link as LaunchActivity
        // passed it on.
        val root = shadowOf(launch).nextStartedActivity
        assertEquals(RootActivity::class.java.name, root.component!!.className)
        Robolectric.buildActivity(RootActivity::class.java, root).setup()
        idle()
    }

    @Test
    fun `a form link loads that feedback form`() {
        openLink("/mobile/form/onboard-wifi?journey=york")
        assertTrue(Lorrovia.loadedForms.contains("onboard-wifi"))
    }

    @Test
    fun `a survey link sends its campaign event with the link's variables`() {
        openLink("/mobile/survey/station-survey?station=KGX")
        // last() takes the newest trigger, so the one this link sent.
        val trigger = Lorrovia.campaignTriggers.last()
        assertEquals("station-survey", trigger.eventName)
        assertEquals("KGX", trigger.customVariables["station"])
    }
}
