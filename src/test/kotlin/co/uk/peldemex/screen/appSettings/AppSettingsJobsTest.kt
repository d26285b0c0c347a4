/*
 * Opens AppSettingsActivity after writing the opt-in status straight into ComponentProvider's
 * optInStore. It checks what the tracking section and its switch show, and what a click on the
 * switch writes back. open builds a fresh activity from an explicit intent, runs it through setup
 * and drains the main looper. A second open therefore reads the stored state rather than the first
 * screen's views. The companion starts the backend once per class and stops it after the last
 * test.
 */
package co.uk.peldemex.screen.appSettings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import app.idfa.OptInStatus
import app.util.ComponentProvider
import backend.BackendServer
import co.uk.peldemex.screenshot
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** The app settings screen and its tracking consent switch. */
@RunWith(RobolectricTestRunner::class)
class AppSettingsJobsTest {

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
     * Each call makes a new activity instance; earlier instances are left as they are.
     */
    private fun open(): AppSettingsActivity {
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(AppSettingsActivity::class.java, Intent(app, AppSettingsActivity::class.java))
            .setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun `turning tracking on stores the consent and the screen shows it next time`() {
        val store = ComponentProvider.from(RuntimeEnvironment.getApplication()).optInStore
        // The status is set before the screen is built, as every assertion after open depends on
        // it.
        store.setOptInStatus(OptInStatus.OPTED_OUT)
        val first = open()
        val toggle = first.findViewById<CompoundButton>(R.id.facebookAnalyticsToggle)
        assertTrue(first.findViewById<View>(R.id.appSettingsAnalyticsSection).isShown)
        assertFalse(toggle.isChecked)
        assertEquals("Travel preferences", first.findViewById<android.widget.TextView>(R.id.travelPreferencesButton).text.toString())
        // Writes target/screens/app_settings.png for a person to look at.
        first.screenshot("app_settings")

        // performClick flips the switch's checked state and runs its listeners on the calling
        // thread.
        toggle.performClick()

        assertEquals(OptInStatus.OPTED_IN, store.getOptInStatus())
        // A second, new screen shows the stored OPTED_IN status as a checked switch.
        assertTrue(open().findViewById<CompoundButton>(R.id.facebookAnalyticsToggle).isChecked)
    }

    @Test
    fun `never asked, the tracking section stays hidden`() {
        ComponentProvider.from(RuntimeEnvironment.getApplication()).optInStore.setOptInStatus(OptInStatus.NEVER_ASKED)
        val screen = open()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.appSettingsAnalyticsSection).visibility)
        // isShown is false when any ancestor is not VISIBLE, so the GONE section hides the toggle
        // too.
        assertFalse(screen.findViewById<View>(R.id.facebookAnalyticsToggle).isShown)
    }
}
